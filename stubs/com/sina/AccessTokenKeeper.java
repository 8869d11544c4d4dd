// Stand-in for the app's Weibo helper AccessTokenKeeper: keeps the Weibo token in SharedPreferences.
package com.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.uid)
				.putString("access_token", token.token)
				.putLong("expires_in", token.expiresTime).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.uid = pref.getString("uid", "");
		token.token = pref.getString("access_token", "");
		token.expiresTime = pref.getLong("expires_in", 0);
		return token;
	}
}
