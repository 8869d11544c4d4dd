/*
 * Loads the found.php data on a background thread. A cached FoundData with a non-null getSuccess
 * is sent at once, and the network copy follows. Only a code 0 network result counts as success,
 * and only that one is saved as JSON under the url key for the next call.
 */
package com.evrelin.client.home.manager;

import com.evrelin.base.vo.found.FoundData;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

public class FoundManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "found.php";
			FoundData result = null;

			@Override
			public void run() {
				result = (FoundData) getResultLocal(url, FoundData.class);// 本地数据（先发本地的）
				if (result != null && result.getSuccess() != null) {
					sendDataSuccess(result, resultListener);
				}
				result = getResultWeb(url, FoundData.class, resultListener);// 网络数据
				// A null network result ends the run with no further callback.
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
