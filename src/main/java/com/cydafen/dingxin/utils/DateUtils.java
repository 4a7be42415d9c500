/*
 * Formats the current date, in the device's default time zone, as year-month-day text.
 */
package com.cydafen.dingxin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	// today as yyyy-MM-dd
	public static String formatNowDateymd() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
