/*
 * Turns epoch seconds into display text by appending "000" to make milliseconds, then formatting
 * through DateTool.
 */
package com.evrelin.client.uitl;

public class UtilDateFormat {

	/** 秒 → 年-月-日 时:分 */
	public static String transformToTime(long seconds) {
		return DateTool.format(seconds + "000", "yyyy-MM-dd HH:mm");
	}

	/** 秒 → 年.月.日 */
	public static String transformToTime1(String seconds) {
		return DateTool.format(seconds + "000", "yyyy.MM.dd");
	}
}
