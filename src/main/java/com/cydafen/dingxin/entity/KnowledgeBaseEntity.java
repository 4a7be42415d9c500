/*
 * Serializable article record that only stores what callers set. The numeric id and the text rId
 * are separate fields, so an article and its collect record each carry their own identifier.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * A health article; rId is the collect record id.
 */
public class KnowledgeBaseEntity implements Serializable {

	private int id;
	/**
	 * Write-only here: setuId has no matching getter.
	 */
	private int uId;
	private String rId;
	private String title;
	private String url;
	/**
	 * createTime and updateTime can be set but have no getters, so nothing reads them through this
	 * class.
	 */
	private String createTime;
	private String updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public String getrId() {
		return rId;
	}

	public void setrId(String rId) {
		this.rId = rId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
