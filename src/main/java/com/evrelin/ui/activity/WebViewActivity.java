/*
 * Loads the url extra in a WebView under the title extra, with a share button shown only when
 * isShare is set. Back steps through the page history before closing the screen, and
 * onActivityResult passes sign-in results on to the share dialog's SSO handler.
 */
package com.evrelin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.other.dialog.ShareDialog;

/**
 * 内置浏览器: extras url, title, isShare, shareImage
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private ShareDialog shareDialog;
	private String url;
	private String title;
	private String shareImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		shareImage = intent.getStringExtra("shareImage");
		((TextView) findViewById(R.id.title)).setText(title);
		findViewById(R.id.back).setOnClickListener(this);
		View share = findViewById(R.id.iv_share);
		if (intent.getBooleanExtra("isShare", false)) {
			share.setOnClickListener(this);
		} else {
			// Without isShare set to true, the share icon takes no space and gets no listener.
			share.setVisibility(View.GONE);
		}
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishAnim(this);
			break;
		case R.id.iv_share:
			// The dialog is made once and reused; setShare runs on every tap, so it carries this
			// page's image, url and title each time.
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this);
			}
			shareDialog.setShare(shareImage, url, title, title);
			shareDialog.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base class always gets the result first; the handler gets it only once a dialog
		// exists and holds one.
		if (shareDialog != null && shareDialog.mSsoHandler != null) {
			shareDialog.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press acts, so holding back does not walk
		// through many pages; returning true stops the default back handling from also closing the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finishAnim(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
