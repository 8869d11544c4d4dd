/*
 * Fetches positionlist.php recommendations from the network only, on a background thread, without
 * touching the cache. Code 0 goes to sendDataSuccess and any other non-null result to
 * sendDataFailure. A null result, or a thrown exception (which is printed), produces no callback
 * here.
 */
package com.evrelin.client.home.manager;

import com.evrelin.base.vo.RecommendResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class RecommendManager_NET extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "positionlist.php";
			RecommendResult result = null;

			@Override
			public void run() {
				try {
					result = getResultWeb(url, RecommendResult.class, resultListener);// 网络数据
					if (result != null) {
						if (result.getCode() == 0) {
							sendDataSuccess(result, resultListener);// 成功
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
