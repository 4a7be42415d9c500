package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * One step-count reading for the step graph; timeChuo is its time in ms as a chart x value.
 */
public class FieldData implements Serializable {

	/**
	 * The step count is text. Parse it before comparing, since as strings "9" sorts after "10".
	 */
	private String count;
	private String countBph;
	private String countBpl;
	private String userName;
	private String time;
	/**
	 * A double holds epoch ms exactly (below 2^53, about 9e15), so a chart can take it as is.
	 */
	private double timeChuo;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setCountBph(String countBph) {
		this.countBph = countBph;
	}

	public void setCountBpl(String countBpl) {
		this.countBpl = countBpl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getTimeChuo() {
		return timeChuo;
	}

	public void setTimeChuo(double timeChuo) {
		this.timeChuo = timeChuo;
	}

}
