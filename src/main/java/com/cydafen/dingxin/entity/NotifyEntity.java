/*
 * One serializable record shape serves every reminder kind. Nothing here checks which fields
 * belong to which kind, so unset fields stay null (or 0 for the ints), and readers must know the
 * kind to know which getters carry data. Every date and time part is held as unparsed text.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * A reminder: birthday, holiday, medicine or sedentary (only the fields of its kind are set).
 */
public class NotifyEntity implements Serializable {

	private int id;
	private int uId;
	/**
	 * An int that stays 0 until set; the class attaches no meaning to its values.
	 */
	private int attrId;
	/**
	 * Write-only: setNickName has no getter.
	 */
	private String nickName;
	private String month;
	private String date;
	private String time;
	private String endTime;
	/**
	 * Interval, reminder and repeat are kept as text; nothing here parses or range-checks them.
	 */
	private String interval;
	private String reminder;
	// JSON key "repeaated"
	private String repeaated;
	/**
	 * Also write-only, since there is no getRemarks.
	 */
	private String remarks;
	/**
	 * Held as text, unlike the int state field of JibuSwitchEntity.
	 */
	private String state;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public int getAttrId() {
		return attrId;
	}

	public void setAttrId(int attrId) {
		this.attrId = attrId;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getReminder() {
		return reminder;
	}

	public void setReminder(String reminder) {
		this.reminder = reminder;
	}

	public String getRepeaated() {
		return repeaated;
	}

	public void setRepeaated(String repeaated) {
		this.repeaated = repeaated;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
