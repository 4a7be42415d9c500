package com.cydafen.dingxin.utils;

import com.cydafen.dingxin.entity.UserInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders the care list by the shown (Chinese) name.
 */
public class SortCN implements Comparator<UserInfo> {

	/**
	 * A China collator orders Chinese names by pinyin rather than by char code.
	 */
	private Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(UserInfo lhs, UserInfo rhs) {
		// Both showName values must be non-null, because Collator throws on null.
		return collator.compare(lhs.getShowName(), rhs.getShowName());
	}
}
