/*
 * App-wide helpers built on BaseApplication's context: preferences stored in UtilSPutil's
 * SharedPreferences, dp conversion, distance and money formatting, a connectivity check, and a
 * per-tag debounce. Preference reads default to "" or 0, and writes commit synchronously.
 */
package com.evrelin.client.uitl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrelin.client.common.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class UtilKumi {

	/**
	 * Time of the last allowed call for each tag, used by isGoOn; a plain HashMap with no locking,
	 * whose entries are never removed.
	 */
	private static Map<String, Long> lastTimes = new HashMap<String, Long>();

	/**
	 * A new UtilSPutil is created on every call, but each one opens the same named preferences
	 * file, so they all see the same values.
	 */
	private static SharedPreferences sp() {
		return UtilSPutil.getInstance(BaseApplication.getContext()).sp;
	}

	/** 打开配置文件 */
	public static void genPreferences() {
		// Only opens the preferences early; the result is discarded.
		sp();
	}

	public static String getPreference(String key) {
		return sp().getString(key, "");
	}

	public static long getPreferenceLong(String key) {
		return sp().getLong(key, 0);
	}

	public static void savePreference(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public static void savePreference(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	public static int dip2px(int dp) {
		return UtilPixelTransfrom.dip2px(BaseApplication.getContext(), dp);
	}

	/** 距离：米 → 500m / 1.2km */
	public static String distance(long meters) {
		if (meters < 1000) {
			return meters + "m";
		}
		// e.g. 999 gives "999m" and 1234 gives "1.2km"; String.format uses the default locale, so
		// the decimal mark can differ.
		return String.format("%.1fkm", meters / 1000.0);
	}

	/** 金额保留两位小数 */
	public static String ToPaint(double money) {
		return String.format("%.2f", money);
	}

	public static boolean hasInternet() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 防连点：距上次放行不足 ms 毫秒返回 false */
	public static boolean isGoOn(String tag, int ms) {
		long now = System.currentTimeMillis();
		Long last = lastTimes.get(tag);
		// e.g. with ms 500, a call 300 ms after an allowed one is refused and does not move the
		// stored time.
		if (last != null && now - last < ms) {
			return false;
		}
		lastTimes.put(tag, now);
		return true;
	}
}
