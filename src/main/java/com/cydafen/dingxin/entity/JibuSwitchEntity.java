/*
 * Serializable holder of one watch's settings record. It only stores what callers set, with no
 * checks and no derived values, and each field keeps its Java default (0 or null) until its setter
 * runs.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * Device settings of a watch: step switch state and SOS number counts.
 */
public class JibuSwitchEntity implements Serializable {

	private int id;
	/**
	 * Write-only here: setUid exists, but no getter reads the value back.
	 */
	private int uid;
	private String imei;
	/**
	 * Kept as text exactly as set; no format is checked.
	 */
	private String redCode;
	/**
	 * An int that stays 0 until setState runs; the class gives its values no meaning.
	 */
	private int state;
	private int sosCount;
	private int sosFamilyCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getRedCode() {
		return redCode;
	}

	public void setRedCode(String redCode) {
		this.redCode = redCode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSosCount() {
		return sosCount;
	}

	public void setSosCount(int sosCount) {
		this.sosCount = sosCount;
	}

	public int getSosFamilyCount() {
		return sosFamilyCount;
	}

	public void setSosFamilyCount(int sosFamilyCount) {
		this.sosFamilyCount = sosFamilyCount;
	}

}
