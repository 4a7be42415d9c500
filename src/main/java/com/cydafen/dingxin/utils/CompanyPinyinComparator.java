package com.cydafen.dingxin.utils;

import com.cydafen.dingxin.entity.ContactEntity;

import java.util.Comparator;

/**
 * Orders contacts by their index letter A-Z; "#" and entries without a letter come last.
 */
public class CompanyPinyinComparator implements Comparator<ContactEntity> {

	@Override
	public int compare(ContactEntity o1, ContactEntity o2) {
		return key(o1.sortLetters).compareTo(key(o2.sortLetters));
	}

	private static String key(String letter) {
		// "~" sorts after every letter in String order, so "#" and null come last.
		return letter == null || "#".equals(letter) ? "~" : letter;
	}
}
