/*
 * Thin Gson wrappers that build a new Gson on each call; fromJson accepts only CBaseResult
 * subtypes.
 */
package com.evrelin.client.uitl;

import com.evrelin.base.CBaseResult;
import com.google.gson.Gson;

public class UtilGsonTransform {

	public static <T extends CBaseResult> T fromJson(String json, Class<T> clz) {
		return new Gson().fromJson(json, clz);
	}

	public static String toJson(Object obj) {
		return new Gson().toJson(obj);
	}
}
