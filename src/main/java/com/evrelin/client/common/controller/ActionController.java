/*
 * Starts a request by instantiating the given manager class and handing it the activity,
 * parameters and listener, either to execute or to upload files. The listener's onStart runs
 * before the manager is created.
 */
package com.evrelin.client.common.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.manager.BaseAbstractManager;
import com.evrelin.client.time.FormFile;

import java.util.Map;

/**
 * 请求入口: 通知开始, 创建对应的manager并执行
 */
public class ActionController {

	public static void postDate(BaseActivity activity, Class<? extends BaseAbstractManager> clz,
			Map<String, String> map, IResultListener listener) {
		BaseAbstractManager manager = start(clz, listener);
		if (manager != null) {
			manager.execute(activity, map, listener);
		}
	}

	/**
	 * 上传文件
	 */
	public static void uploadData(BaseActivity activity, Class<? extends BaseAbstractManager> clz,
			Map<String, String> map, FormFile[] files, IResultListener listener) {
		BaseAbstractManager manager = start(clz, listener);
		if (manager != null) {
			manager.upload(activity, map, files, listener);
		}
	}

	private static BaseAbstractManager start(Class<? extends BaseAbstractManager> clz,
			IResultListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		try {
			// clz needs an accessible no-argument constructor. If creating it fails, null is
			// returned, and the listener gets onStart but nothing further from this class.
			return clz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
