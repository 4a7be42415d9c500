/*
 * Serializable notice record. Only message and createTime can be read back; id and the start and
 * end dates are set-only.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * A system notice.
 */
public class SysPushEntity implements Serializable {

	private int id;
	private String message;
	/**
	 * Dates are kept as text; nothing here compares them or checks that the start comes before the
	 * end.
	 */
	private String startDate;
	private String endDate;
	private String createTime;

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
