/*
 * Fetches messages from the web on a worker thread without reading the cache first. A code 0 reply
 * is delivered and then stored under the bare url, and any other code goes to the failure
 * callback.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.MessageResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

public class MessageManager_NET extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "message.php";
			MessageResult result = null;
			
			@Override
			public void run() {
				try {
					//获取从接口
					result = getResultWeb(url, MessageResult.class, resultListener);
					if (result != null) {
						if(result.getCode() == 0){
							sendDataSuccess(result, resultListener);
							// Writes the same key that MessageManager reads, so its next call can
							// show this reply before the web one.
							setResultLocal(url, UtilGsonTransform.toJson(result));
						}else{
							sendDataFailure(result, resultListener);
						}
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
