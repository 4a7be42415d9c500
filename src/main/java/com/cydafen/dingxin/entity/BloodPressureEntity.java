/*
 * Holds one user's blood pressure limit record together with a single reading, as plain int fields
 * with accessors.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * Blood pressure alert limits of one user, plus one reading (SBP / diastolicPressure).
 */
public class BloodPressureEntity implements Serializable {

	/**
	 * id identifies this record; uId is the user it belongs to.
	 */
	private int id;
	private int uId;
	/**
	 * Upper and lower alert limits for the systolic value; the diastolic pair below works the same
	 * way.
	 */
	private int sbpMax;
	private int sbpMin;
	private int diastolicMax;
	private int diastolicMin;
	/**
	 * The reading itself; its setter is named setSBP.
	 */
	private int sbp;
	private int diastolicPressure;
	/**
	 * Time kept as text, not parsed here.
	 */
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

	public int getSbpMax() {
		return sbpMax;
	}

	public void setSbpMax(int sbpMax) {
		this.sbpMax = sbpMax;
	}

	public int getSbpMin() {
		return sbpMin;
	}

	public void setSbpMin(int sbpMin) {
		this.sbpMin = sbpMin;
	}

	public int getDiastolicMax() {
		return diastolicMax;
	}

	public void setDiastolicMax(int diastolicMax) {
		this.diastolicMax = diastolicMax;
	}

	public int getDiastolicMin() {
		return diastolicMin;
	}

	public void setDiastolicMin(int diastolicMin) {
		this.diastolicMin = diastolicMin;
	}

	public void setSBP(int sbp) {
		this.sbp = sbp;
	}

	public void setDiastolicPressure(int diastolicPressure) {
		this.diastolicPressure = diastolicPressure;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
