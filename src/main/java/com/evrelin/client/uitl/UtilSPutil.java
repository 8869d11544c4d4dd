/*
 * Wrapper over one private SharedPreferences file named by NAME. getInstance builds a new wrapper
 * on each call, but every wrapper reaches the same stored values. Missing keys read as "" or
 * false, and setters commit synchronously.
 */
package com.evrelin.client.uitl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装（UtilKumi 也用同一个文件）
 */
public class UtilSPutil {

	private static final String NAME = "kumi";

	/**
	 * Package-visible so that UtilKumi reads and writes the same file directly.
	 */
	final SharedPreferences sp;

	private UtilSPutil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static UtilSPutil getInstance(Context context) {
		return new UtilSPutil(context);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
