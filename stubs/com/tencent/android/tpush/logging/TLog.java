// Stand-in for XGPush's TLog: writes to the Android log.
package com.tencent.android.tpush.logging;

import android.util.Log;

public class TLog {

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
