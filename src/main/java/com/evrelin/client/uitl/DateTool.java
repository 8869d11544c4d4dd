/*
 * Date helpers: format renders epoch milliseconds, given as decimal text, with a SimpleDateFormat
 * pattern, and isDate tells whether a year, month and day form a real date.
 */
package com.evrelin.client.uitl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTool {

	/**
	 * @param millis 毫秒数文本
	 * @param pattern 格式
	 */
	public static String format(String millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
	}

	/**
	 * 是否真实日期，month 为 1-12
	 */
	public static boolean isDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// Non-lenient mode makes getTime throw on an out-of-range field instead of rolling over,
		// so February 30 fails rather than becoming early March.
		c.setLenient(false);
		c.clear();
		c.set(year, month - 1, day);
		try {
			c.getTime();
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
