/*
 * Checks for an http or https URL ending in a common image extension, in any letter case.
 */
package com.evrelin.client.uitl;

public class RegexUtils {

	public static boolean isImageUrl(String url) {
		return url != null && url.matches("(?i)https?://\\S+\\.(jpg|jpeg|png|gif|bmp|webp)(\\?\\S*)?");
	}
}
