/*
 * Holds one set of watch switches with its id and timestamps, as int and text fields.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * Watch switches: health warnings, SOS help and system push (1 on / 0 off).
 */
public class IWatchSetEntity implements Serializable {

	private int id;
	/**
	 * Flags are ints rather than booleans, so compare against 1 and 0 when reading or writing.
	 */
	private int healthWar;
	private int sosHelp;
	private int sysPush;
	/**
	 * Timestamps are text; only updateTime has a getter.
	 */
	private String createTime;
	private String updateTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHealthWar() {
		return healthWar;
	}

	public void setHealthWar(int healthWar) {
		this.healthWar = healthWar;
	}

	public int getSosHelp() {
		return sosHelp;
	}

	public void setSosHelp(int sosHelp) {
		this.sosHelp = sosHelp;
	}

	public int getSysPush() {
		return sysPush;
	}

	public void setSysPush(int sysPush) {
		this.sysPush = sysPush;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
