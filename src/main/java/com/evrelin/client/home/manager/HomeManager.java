/*
 * Loads the home data from v1.3/index.php on a background thread. It sends any cached HomeResult
 * before the network one, and caches the network result when its code is 0. Everything runs inside
 * one try block, so an exception at any step is only printed and the listener hears nothing
 * further.
 */
package com.evrelin.client.home.manager;

import com.evrelin.base.vo.HomeResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

public class HomeManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			HomeResult result = null;
			String url = "v1.3/index.php";

			@Override
			public void run() {
				try {
					result = (HomeResult) getResultLocal(url, HomeResult.class);// 本地数据（先发本地的）
					if (result != null && result.getSucess() != null) {
						sendDataSuccess(result, resultListener);
					}
					result = getResultWeb(url, HomeResult.class, resultListener);// 网络数据
					if (result != null) {
						if (result.getCode() == 0) {
							sendDataSuccess(result, resultListener);
							setResultLocal(url, UtilGsonTransform.toJson(result));
						} else {
							sendDataFailure(result, resultListener);// 失败
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
