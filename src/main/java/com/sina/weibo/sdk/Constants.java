/*
 * Holds the Weibo SDK app key, OAuth redirect URL and requested scope.
 */
package com.sina.weibo.sdk;

public interface Constants {

	public static final String APP_KEY = "YOUR_APP_KEY";

	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	
	public static final String SCOPE = "";
}
