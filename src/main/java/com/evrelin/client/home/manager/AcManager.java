/*
 * Loads the article list on a background thread. The listener gets the cached copy first and the
 * network copy after, so it may hear success twice. A network result with code 0 also replaces the
 * cache.
 */
package com.evrelin.client.home.manager;

import com.evrelin.base.vo.AcResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

/**
 * 先发送本地缓存数据，再读取网络数据
 */
public class AcManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "articlelist.php";
			AcResult result = null;

			@Override
			public void run() {
				result = (AcResult) getResultLocal(url, AcResult.class);// 本地数据（先发本地的）
				// Cached data counts only when getSuccess is non-null; otherwise nothing is sent
				// until the network answers.
				if (result != null && result.getSuccess() != null) {
					sendDataSuccess(result, resultListener);
				}
				result = getResultWeb(url, AcResult.class, resultListener);// 网络数据
				if (result != null) {
					if (result != null && result.getCode() == 0) {
						sendDataSuccess(result, resultListener);// 成功
						setResultLocal(url, UtilGsonTransform.toJson(result));
					} else {
						sendDataFailure(result, resultListener);// 失败
					}
				}
			}
		}.start();

	}

}
