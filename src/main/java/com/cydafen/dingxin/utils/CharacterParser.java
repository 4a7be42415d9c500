package com.cydafen.dingxin.utils;

import java.io.UnsupportedEncodingException;

/**
 * Pinyin initials of Chinese text by the GB2312 code table (its first level is ordered by pinyin).
 */
public class CharacterParser {

	// first GB2312 code of each initial, then the end of the first level
	private static final int[] CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * Each Chinese character becomes its pinyin initial ("张三" -> "zs"); other characters are kept.
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			// ASCII keeps its case and value, so "Ab张" becomes "Abz".
			sb.append(c < 128 ? c : initial(c));
		}
		return sb.toString();
	}

	private char initial(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			// Only two-byte GB2312 codes can be looked up; any other character is returned
			// unchanged.
			if (b.length == 2) {
				// The & 0xff undoes Java's signed bytes, which are negative from 0x80 up.
				int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
				// CODES has one more entry than LETTERS, so CODES[i + 1] stays in range. A code
				// outside every range finds no letter.
				for (int i = 0; i < LETTERS.length(); i++) {
					if (code >= CODES[i] && code < CODES[i + 1]) {
						return LETTERS.charAt(i);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return c;
	}
}
