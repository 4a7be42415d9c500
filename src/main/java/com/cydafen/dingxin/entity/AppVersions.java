package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * App version announced by the server: name from "ver", code from "vc".
 */
public class AppVersions implements Serializable {

	/**
	 * Stays 0 when the reply has no "vc". AppUpdate treats -1 as no release.
	 */
	private int mVersionCode;
	private String mVersionName;

	public int getmVersionCode() {
		return mVersionCode;
	}

	public void setmVersionCode(int mVersionCode) {
		this.mVersionCode = mVersionCode;
	}

	public String getmVersionName() {
		return mVersionName;
	}

	public void setmVersionName(String mVersionName) {
		this.mVersionName = mVersionName;
	}

}
