// Stand-in for the Baidu Map SDK's SDKInitializer: the stand-in map needs no set-up, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
