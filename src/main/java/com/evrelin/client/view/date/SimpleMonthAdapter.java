/*
 * Holds CalendarDay, which copies a Calendar's year, 0-based month and day, so later changes to
 * that Calendar do not affect it.
 */
package com.evrelin.client.view.date;

import java.util.Calendar;

/**
 * 日期选择的月份数据; 选中的日子用CalendarDay表示
 */
public class SimpleMonthAdapter {

	public static class CalendarDay {
		/** month从0开始 */
		int year;
		int month;
		int day;

		public CalendarDay(Calendar calendar) {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
	}
}
