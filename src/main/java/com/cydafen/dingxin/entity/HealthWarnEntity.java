/*
 * Holds one warning about a user: the message text, a link, a relationship label and the creation
 * time.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * A health warning message about a user.
 */
public class HealthWarnEntity implements Serializable {

	/**
	 * id of the warning itself; uId is the user it concerns.
	 */
	private int id;
	private int uId;
	/**
	 * type is an int code that this class does not interpret.
	 */
	private int type;
	private String message;
	// JSON key "relationshio"
	private String relationship;
	/**
	 * Link text; nothing here checks it.
	 */
	private String url;
	/**
	 * Creation time as text.
	 */
	private String createTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
