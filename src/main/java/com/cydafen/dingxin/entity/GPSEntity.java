/*
 * Holds one reported watch position with its phone, description and time, all as text.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * A watch position; location is "lng,lat" text.
 */
public class GPSEntity implements Serializable {

	private String imei;
	private String phone;
	/**
	 * Callers split on the comma: longitude first, then latitude.
	 */
	private String location;
	private String desc;
	/**
	 * Time as text; no format is enforced here.
	 */
	private String dataTime;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

}
