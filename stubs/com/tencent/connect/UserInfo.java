// Stand-in for the QQ SDK's UserInfo: answers later on the main thread with the nickname a test gave with
// Tencent.setUser ({"nickname", "gender": "男", "figureurl_qq_2": ""}), or cancels when none was given.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		final String nickname = Tencent.getNickname();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (nickname == null) {
					listener.onCancel();
					return;
				}
				Map<String, String> values = new HashMap<String, String>();
				values.put("nickname", nickname);
				values.put("gender", "男");
				values.put("figureurl_qq_2", "");
				listener.onComplete(new JSONObject(values));
			}
		});
	}
}
