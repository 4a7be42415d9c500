/*
 * Hashes text with MD5 and returns the 16 digest bytes as 32 lowercase hex characters.
 */
package com.cydafen.dingxin.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	// lower-case hex MD5 of the UTF-8 bytes
	public static String getMD5String(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// ORing with 0x100 forces three hex digits, and substring(1) drops the first, so a
				// leading zero is kept: byte 0x0a gives 0x10a, then "10a", then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
