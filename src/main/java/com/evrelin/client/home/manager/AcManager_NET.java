/*
 * Fetches the article list from the network only, on a background thread, with no cache read or
 * write. A result with code 0 goes to sendDataSuccess, and any other non-null result goes to
 * sendDataFailure.
 */
package com.evrelin.client.home.manager;

import com.evrelin.base.vo.AcResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

/***
 * 只读取网络数据
 * 
 */
public class AcManager_NET extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "articlelist.php";
			AcResult result = null;

			@Override
			public void run() {
				result = getResultWeb(url, AcResult.class, resultListener);
				// A null result triggers neither callback from here.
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
