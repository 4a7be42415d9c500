/*
 * Serializable weight-goal record. Height and goal weight are text with no parsing or units, and
 * uId and updateTime can be set but not read back.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * Weight goal of one user.
 */
public class WeightEntity implements Serializable {

	private int id;
	private int uId;
	/**
	 * Kept as text; callers convert it before doing any arithmetic.
	 */
	private String height;
	private String goalWeight;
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

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getGoalWeight() {
		return goalWeight;
	}

	public void setGoalWeight(String goalWeight) {
		this.goalWeight = goalWeight;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
