/*
 * Builds the string map of device and session details sent with a usage event: the event type,
 * uid, ANDROID_ID, model, OS release, app version and current city.
 */
package com.evrelin.client.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.uitl.UtilSPutil;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计上传的设备信息
 */
public class DeviceInfo {

	/**
	 * @param type 1 启动, 2 离开, 3 返回
	 */
	public static Map<String, String> getDeviceInfo(Context context, int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "" + type);
		map.put("uid", UtilSPutil.getInstance(context).getString("uid"));
		// Prefixing "" turns a null ANDROID_ID into the text "null" rather than a null map value.
		map.put("device_id", "" + Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID));
		map.put("model", Build.MODEL);
		map.put("os", "android " + Build.VERSION.RELEASE);
		try {
			map.put("version", context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			// Any failure while reading the package info falls back to an empty version instead of
			// failing the whole map.
			map.put("version", "");
		}
		map.put("city", AppData.currCity);
		return map;
	}
}
