/*
 * Serializable alert record that only stores values. The position arrives as two text fields, and
 * the coordinates can be set but not read back through this class.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * An SOS alert from a watch, with where it was sent from.
 */
public class SOSEntity implements Serializable {

	private int id;
	private int uId;
	private String imei;
	/**
	 * The name is used as spelled. Its getter and setter share the spelling, so renaming the field
	 * would also rename both accessors.
	 */
	private String relationshio;
	private String url;
	/**
	 * latitud and longitude have setters only. They are held as text, with no number or range
	 * check.
	 */
	private String latitud;
	private String longitude;
	/**
	 * Stored as given; nothing here parses it.
	 */
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getRelationshio() {
		return relationshio;
	}

	public void setRelationshio(String relationshio) {
		this.relationshio = relationshio;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
