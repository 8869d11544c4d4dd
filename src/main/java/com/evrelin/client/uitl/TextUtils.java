/*
 * Wraps StrUtil.isEmpty, so whitespace-only text and the exact text "null" also count as empty.
 */
package com.evrelin.client.uitl;

public class TextUtils {

	/** null、空串和 "null" 都算空 */
	public static boolean isNull(String s) {
		return StrUtil.isEmpty(s) || "null".equals(s);
	}
}
