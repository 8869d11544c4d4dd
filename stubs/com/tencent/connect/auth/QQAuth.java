// Stand-in for the QQ SDK's QQAuth: the stand-in UserInfo needs no token, so the setters keep nothing.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(Context context, String openId) {
	}

	public QQToken getQQToken() {
		return new QQToken();
	}
}
