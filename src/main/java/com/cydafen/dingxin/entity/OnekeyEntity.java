/*
 * Plain holder of three public string fields, uname, phone and type, with no behaviour.
 */
package com.cydafen.dingxin.entity;

public class OnekeyEntity {
	public String uname;
	public String phone;
	public String type;
}
