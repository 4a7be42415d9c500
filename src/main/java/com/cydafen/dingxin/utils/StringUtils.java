package com.cydafen.dingxin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date/time and input helpers. Every time value is epoch milliseconds.
 */
public class StringUtils {

	/**
	 * "yyyy-MM-dd HH:mm:ss" to epoch ms; 0 when the text does not parse.
	 */
	public static long getTimeChuo(String time) {
		try {
			// The device time zone applies. A null time throws instead of returning 0.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static String format(String pattern, long time) {
		// A new format is made per call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	// yyyy-MM-dd HH:mm:ss
	public static String getTime(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	// yyyy-MM-dd, split on "-" by the callers
	public static String getTimeYMD(long time) {
		return format("yyyy-MM-dd", time);
	}

	// HH:mm, split on ":" by the callers
	public static String getTimeHM(long time) {
		return format("HH:mm", time);
	}

	// MM-dd
	public static String getTimeMD(long time) {
		return format("MM-dd", time);
	}

	// date and time of a reading in the reading lists
	public static String gett(long time) {
		return format("MM-dd HH:mm", time);
	}

	// at least two digits: 5 -> "05"
	public static String getStringNum(int num) {
		// Only values below 10 are padded: 9 gives "09" and 123 gives "123".
		return num < 10 ? "0" + num : String.valueOf(num);
	}

	// mobile number: 11 digits starting 13 to 18
	public static boolean isTelNum(String tel) {
		return tel != null && tel.matches("^1[3-8]\\d{9}$");
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	}
}
