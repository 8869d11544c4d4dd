// Stand-in for the app's Weibo sign-in button LoginButton: a Button whose Click runs the Weibo SSO sign-in with the
// listener given in setWeiboAuthInfo.
package com.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class LoginButton extends Button {
	private WeiboAuthListener mAuthListener;
	private SsoHandler mSsoHandler;

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener authListener) {
		mAuthListener = authListener;
	}

	public void Click(View v) {
		// the stand-in SsoHandler signs in without a WeiboAuth
		mSsoHandler = new SsoHandler((Activity) getContext(), null);
		mSsoHandler.authorize(mAuthListener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null)
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
}
