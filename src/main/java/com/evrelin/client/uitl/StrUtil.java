/*
 * String checks: blank text, a loose email shape, and display width.
 */
package com.evrelin.client.uitl;

public class StrUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 显示长度：中文等非 ASCII 字符算 2 */
	public static int strLength(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			// Any char above 127 counts as two, e.g. "ab中" gives 4.
			len += s.charAt(i) > 127 ? 2 : 1;
		}
		return len;
	}
}
