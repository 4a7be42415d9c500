/*
 * Serializable step-goal record that holds step, target and distance as text, with no parsing and
 * no unit. RecordStepEntity carries the same fields as ints.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * Step goal settings of one user.
 */
public class PedometerEntity implements Serializable {

	private int id;
	/**
	 * Write-only here: setuId has no getter.
	 */
	private int uId;
	/**
	 * These are Strings, so a value such as "8000" stays text and callers must convert it when
	 * they need a number.
	 */
	private String step;
	private String targetStep;
	private String distance;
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

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getTargetStep() {
		return targetStep;
	}

	public void setTargetStep(String targetStep) {
		this.targetStep = targetStep;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
