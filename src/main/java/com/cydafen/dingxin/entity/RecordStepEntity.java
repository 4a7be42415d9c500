/*
 * Write-only serializable record: every field has a setter and none has a getter, so it is only
 * filled and then handed on.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * Step goal settings of one user as numbers.
 */
public class RecordStepEntity implements Serializable {

	private int id;
	private int uId;
	/**
	 * Unlike PedometerEntity's text fields, these are ints, so values need no parsing but must fit
	 * in an int; each is 0 until set.
	 */
	private int step;
	private int targetStep;
	private int distance;
	private String updateTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void setTargetStep(int targetStep) {
		this.targetStep = targetStep;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
