// Stand-in for the Sina Weibo SDK's StatusesAPI: a post with a picture reports completion later on the main thread.
package com.sina.weibo.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete("{}");
			}
		});
	}
}
