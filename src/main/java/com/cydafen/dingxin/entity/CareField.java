/*
 * Describes one function tile of a user's home grid, keyed by fId and owned by uId, as plain
 * fields.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * One health function on a user's home grid: type "yes" = enabled, "no" = may be added;
 * sort is its place in the grid.
 */
public class CareField implements Serializable {

	private int fId;
	private int uId;
	private int ufId;
	/**
	 * Watch identifier as text.
	 */
	private String imei;
	private String name;
	private int sort;
	/**
	 * Separate from type; its values are not interpreted in this class.
	 */
	private int state;
	/**
	 * Compare with equals against "yes" or "no"; it is a String, not a boolean.
	 */
	private String type;

	public int getfId() {
		return fId;
	}

	public void setfId(int fId) {
		this.fId = fId;
	}

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public int getUfId() {
		return ufId;
	}

	public void setUfId(int ufId) {
		this.ufId = ufId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
