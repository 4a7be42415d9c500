package com.cydafen.dingxin.entity;

/**
 * Only private fields with no accessors, so values can only be read or set via reflection, such as
 * a JSON mapper.
 */
public class VersionEntity {

	private String versionNumber;
	private String downUrn;
 
	private int Id;
	private String apkName;

}
