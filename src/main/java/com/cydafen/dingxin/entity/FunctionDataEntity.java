/*
 * Carries one health reading for a user and function as plain fields, with both text timestamps
 * and a numeric chart position.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * One reading of a health function (blood pressure, sugar, heart rate, weight, steps) of a user.
 * registerTime is epoch ms as text; timeChuo is the chart x value.
 */
public class FunctionDataEntity implements Serializable {

	private int uId;
	/**
	 * fId picks the function; type is a separate int code.
	 */
	private int fId;
	private int type;
	/**
	 * Value kept as text, so callers parse it before plotting or comparing.
	 */
	private String fValue;
	/**
	 * bph and bpl are two more text values next to fValue, each with its own field.
	 */
	private String bph;
	private String bpl;
	private String registerTime;
	/**
	 * Kept as text beside registerTime; nothing here parses it.
	 */
	private String updateTime;
	private String userName;
	/**
	 * A double, matching the x type of chart points, so it can be passed to them without
	 * conversion.
	 */
	private double timeChuo;

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public int getfId() {
		return fId;
	}

	public void setfId(int fId) {
		this.fId = fId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getfValue() {
		return fValue;
	}

	public void setfValue(String fValue) {
		this.fValue = fValue;
	}

	public String getBph() {
		return bph;
	}

	public void setBph(String bph) {
		this.bph = bph;
	}

	public String getBpl() {
		return bpl;
	}

	public void setBpl(String bpl) {
		this.bpl = bpl;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public double getTimeChuo() {
		return timeChuo;
	}

	public void setTimeChuo(double timeChuo) {
		this.timeChuo = timeChuo;
	}

}
