package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * About-us text (AboutUsHttp) or latest-version record (VersionInfoHttp); the version
 * fields it shares with VersionEntity live there.
 */
public class AboutApp extends VersionEntity implements Serializable {

	/**
	 * If VersionEntity is not Serializable itself, its fields are not written when this object is
	 * serialized.
	 */
	private int vId;
	private int apkType;
	private String content;
	private String logUrl;

	public void setvId(int vId) {
		this.vId = vId;
	}

	public void setApkType(int apkType) {
		this.apkType = apkType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

}
