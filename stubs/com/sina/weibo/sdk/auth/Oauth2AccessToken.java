// Stand-in for the Sina Weibo SDK's Oauth2AccessToken: a token, its owner and its end (ms); valid while not empty
// and not expired.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	public String uid = "";
	public String token = "";
	public long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.uid = values.getString("uid", "");
		accessToken.token = values.getString("access_token", "");
		accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000;
		return accessToken;
	}

	public boolean isSessionValid() {
		return token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
