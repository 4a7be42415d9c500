/*
 * Checks, as a plain JUnit test, StringUtils' date conversions and its phone and email checks, and
 * the output form of MD5Util.
 */
package com.cydafen.dingxin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void datesAreMillisecondsInTheFormatsCallersSplit() {
		long day = StringUtils.getTimeChuo("2024-02-29 00:00:00");
		// A day from 00:00:00 to 23:59:59 spans 86399 seconds, which shows that getTimeChuo
		// returns milliseconds; 2024-02-29 also covers a leap day.
		assertEquals(86399000L, StringUtils.getTimeChuo("2024-02-29 23:59:59") - day);
		assertEquals("2024-02-29", StringUtils.getTimeYMD(day));
		// Formatting a day as yyyy-MM-dd and appending midnight must give back the same
		// millisecond value.
		assertEquals(day, StringUtils.getTimeChuo(StringUtils.getTimeYMD(day) + " 00:00:00"));
		long t = StringUtils.getTimeChuo("2024-03-05 08:07:09");
		assertEquals("2024-03-05 08:07:09", StringUtils.getTime(t));
		assertEquals("08:07", StringUtils.getTimeHM(t));
		assertEquals("03-05", StringUtils.getTimeMD(t));
		// getStringNum pads to two digits, so 5 gives 05.
		assertEquals("05", StringUtils.getStringNum(5));
	}

	@Test
	public void validatesPhoneNumbersAndEmails() {
		assertTrue(StringUtils.isTelNum("13812345678"));
		// Ten digits fail, and so does an 11-digit number starting with 12.
		assertFalse(StringUtils.isTelNum("1381234567"));
		assertFalse(StringUtils.isTelNum("12812345678"));
		assertTrue(StringUtils.isEmail("li.na@example.com"));
		assertFalse(StringUtils.isEmail("li.na@"));
		assertFalse(StringUtils.isEmail("13812345678"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		// The hash of 123456 must be 32 lowercase hex digits.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5String("123456"));
	}
}
