/*
 * Network-only counterpart of the found.php load: one background request and no cache. Code 0 goes
 * to sendDataSuccess, other non-null results go to sendDataFailure, and a null result produces no
 * callback here.
 */
package com.evrelin.client.home.manager;

import com.evrelin.base.vo.found.FoundData;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

/**
 * 网络模式
 */
public class FoundManager_NET extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "found.php";
			FoundData result = null;

			@Override
			public void run() {
				result = getResultWeb(url, FoundData.class, resultListener);// 网络数据
				if (result != null) {
					if (result != null && result.getCode() == 0) {
						sendDataSuccess(result, resultListener);// 成功
					} else {
						sendDataFailure(result, resultListener);// 失败
					}
				}
			}
		}.start();

	}

}
