/*
 * versionNumber and downUrn can be both read and written. Id and apkName have setters only, so
 * values written there cannot be read back through this class's methods.
 */
package com.cydafen.dingxin.entity;

/**
 * Version fields; AboutApp extends it with the about-us and apk details.
 */
public class VersionEntity {

	private String versionNumber;
	private String downUrn;
 
	private int Id;
	private String apkName;

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getDownUrn() {
		return downUrn;
	}

	public void setDownUrn(String downUrn) {
		this.downUrn = downUrn;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

}
