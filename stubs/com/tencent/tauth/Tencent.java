// Stand-in for the QQ SDK's Tencent: login answers later on the main thread with the openid a test gave with
// setUser(openid, nickname) ({"openid", "access_token": "qqtoken-" + openid, "expires_in"}), and is cancelled when
// none was given; shares to QQ and Qzone report completion at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
	private static String openid;
	private static String nickname;
	private boolean sessionValid;

	public static void setUser(String openid, String nickname) {
		Tencent.openid = openid;
		Tencent.nickname = nickname;
	}

	/** The nickname a test gave, for UserInfo. */
	public static String getNickname() {
		return nickname;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String id = openid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (id == null) {
					listener.onCancel();
					return;
				}
				sessionValid = true;
				Map<String, String> values = new HashMap<String, String>();
				values.put("openid", id);
				values.put("access_token", "qqtoken-" + id);
				values.put("expires_in", "7776000");
				listener.onComplete(new JSONObject(values));
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void logout(Context context) {
		sessionValid = false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(new JSONObject());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(new JSONObject());
	}
}
