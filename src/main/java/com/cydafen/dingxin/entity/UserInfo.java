/*
 * One serializable record describes both the logged-in user and each relative. It stores values
 * only and does not compute showName itself, so whoever fills it must also set showName, which
 * SortCN compares. nickname and relationship start as "" rather than null, while the other text
 * fields start as null.
 */
package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * A user: the logged-in one or a relative. showName is the relationship if set, else the nickname.
 */
public class UserInfo implements Serializable {

	/**
	 * id and userId are separate ints, and both are 0 until set.
	 */
	private int id;
	private int userId;
	private String userName;
	/**
	 * Starts empty rather than null, so getNickname returns "" before any setter call.
	 */
	private String nickname = "";
	/**
	 * Null until setShowName runs; SortCN orders users by this value.
	 */
	private String showName;
	private String relationship = "";
	private String phone;
	/**
	 * Write-only: setEmail has no getter.
	 */
	private String email;
	/**
	 * An int that stays 0 until set; the class gives its values no meaning.
	 */
	private int sex;
	/**
	 * Held as text and not computed from birthday, so the two can disagree if only one is set.
	 */
	private String age;
	private String birthday;
	private String address;
	private String headerUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

}
