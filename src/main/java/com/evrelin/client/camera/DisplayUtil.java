/*
 * Returns the screen's height divided by its width, such as 1920 / 1080 = 1.7778 on a portrait
 * 1080x1920 screen.
 */
package com.evrelin.client.camera;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

	/**
	 * 屏幕高宽比
	 */
	public static float getScreenRate(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (float) dm.heightPixels / (float) dm.widthPixels;
	}
}
