package com.cydafen.dingxin.entity;

import java.io.Serializable;

/**
 * A watch contact (SOS / family number) or a phone-book entry picked to become one.
 */
public class ContactEntity implements Serializable {

	// chosen in the add-contact list
	public boolean isAdd;
	// index letter A-Z or #
	public String sortLetters;
	/**
	 * Java's default leaves this at 0 on a phone-book entry that was never given an id.
	 */
	private int id;
	private int type;
	private String imei;
	private String redCode;
	private String contactsName;
	private String phone;
	private String headUrl;
	/**
	 * Phone-book row ids are long. A new entity keeps 0 in both until they are set.
	 */
	private long contactId;
	private long photoId;
	// photo uri text, or null
	private String bm;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setRedCode(String redCode) {
		this.redCode = redCode;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}

	public void setBm(String bm) {
		this.bm = bm;
	}

}
