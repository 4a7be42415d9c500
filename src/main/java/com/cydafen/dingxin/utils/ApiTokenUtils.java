/*
 * Builds an API token by MD5-hashing a string assembled in a StringBuilder, prints the hash, and
 * returns it; main calls it once.
 */
package com.cydafen.dingxin.utils;

public class ApiTokenUtils {
	//生成api_token
	public static String getApiToken(){
		DateUtils.formatNowDateymd();
		StringBuilder substr=new StringBuilder("");
		substr.append("");
		substr.append("#@");
		System.out.println(MD5Util.getMD5String(substr.toString()));
		return MD5Util.getMD5String(substr.toString());
	}
	public static void main(String[] args) {
		getApiToken();
	}
}
