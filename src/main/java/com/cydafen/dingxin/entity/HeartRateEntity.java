/*
 * Holds the upper and lower heart rate limits for one user.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * Heart rate alert limits of one user.
 */
public class HeartRateEntity implements Serializable {

	/**
	 * id identifies the record; uId the user.
	 */
	private int id;
	private int uId;
	/**
	 * Limits are text, unlike the int limits in BloodPressureEntity, so numeric checks must parse
	 * them first.
	 */
	private String maxValue;
	private String minValue;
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

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
