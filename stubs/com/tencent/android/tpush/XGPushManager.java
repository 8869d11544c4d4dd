// Stand-in for XGPush's XGPushManager: a screen counts as opened from a push when its Intent carries the push's
// custom content (JSON such as {"id":"12"}) under EXTRA_PUSH_CONTENT.
package com.tencent.android.tpush;

import android.app.Activity;

public class XGPushManager {
	public static final String EXTRA_PUSH_CONTENT = "xg_push_custom_content";

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		String content = activity.getIntent().getStringExtra(EXTRA_PUSH_CONTENT);
		return content == null ? null : new XGPushClickedResult(content);
	}

	public static void onActivityStoped(Activity activity) {
	}
}
