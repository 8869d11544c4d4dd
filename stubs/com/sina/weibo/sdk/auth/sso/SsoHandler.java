// Stand-in for the Sina Weibo SDK's SsoHandler: authorize answers later on the main thread with the identity a test
// gave with setUser(uid, userName) (keys uid, userName, access_token "wbtoken-" + uid, expires_in,
// com.sina.weibo.intent.extra.USER_ICON), and is cancelled when none was given.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private static String uid;
	private static String userName;

	public static void setUser(String uid, String userName) {
		SsoHandler.uid = uid;
		SsoHandler.userName = userName;
	}

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final String id = uid, name = userName;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (id == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", id);
				values.putString("userName", name);
				values.putString("com.sina.weibo.intent.extra.USER_ICON", "");
				values.putString("access_token", "wbtoken-" + id);
				values.putString("expires_in", "86400");
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
