/*
 * Mutable bean for one record keyed by id and uId. It carries three meal strings, two numeric
 * readings (meals and afterDinner), an update time kept as a string, and lower and upper limits
 * for the fasting and after-meal readings. Every field has a plain getter and setter with no
 * checks, so values are stored exactly as given.
 */
package com.cydafen.dingxin.entity;

public class SugarEntity {

	private int id;
	private int uId;
	private String breakfast;
	private String chineseFood;
	private String dinner;
	/**
	 * Stored as a plain double with no unit or range check, like afterDinner below.
	 */
	private double meals;
	// 空腹正常上下限
	private double beforeMax;
	private double beforeMin;
	private double afterDinner;
	/**
	 * Kept as text; nothing here parses or formats it.
	 */
	private String updateTime;
	// 餐后正常上下限
	private double afterMax;
	private double afterMin;

	/**
	 * The limit setters accept any values; nothing here requires a min to be below its max.
	 */
	public double getBeforeMax() {
		return beforeMax;
	}

	public void setBeforeMax(double beforeMax) {
		this.beforeMax = beforeMax;
	}

	public double getBeforeMin() {
		return beforeMin;
	}

	public void setBeforeMin(double beforeMin) {
		this.beforeMin = beforeMin;
	}

	public double getAfterMax() {
		return afterMax;
	}

	public void setAfterMax(double afterMax) {
		this.afterMax = afterMax;
	}

	public double getAfterMin() {
		return afterMin;
	}

	public void setAfterMin(double afterMin) {
		this.afterMin = afterMin;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The accessor names keep the lowercase u of the field uId.
	 */
	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public String getDinner() {
		return dinner;
	}

	public void setDinner(String dinner) {
		this.dinner = dinner;
	}

	public String getChineseFood() {
		return chineseFood;
	}

	public void setChineseFood(String chineseFood) {
		this.chineseFood = chineseFood;
	}

	public String getBreakfast() {
		return breakfast;
	}

	public void setBreakfast(String breakfast) {
		this.breakfast = breakfast;
	}

	public double getMeals() {
		return meals;
	}

	public void setMeals(double meals) {
		this.meals = meals;
	}

	public double getAfterDinner() {
		return afterDinner;
	}

	public void setAfterDinner(double afterDinner) {
		this.afterDinner = afterDinner;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
