/*
 * Posts to feedback.php on a worker thread and reports the parsed reply without caching it. A code
 * 0 reply goes to the success callback and any other code to the failure callback.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.feebbackResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class FeebBackManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "feedback.php";
			feebbackResult result = null;

			@Override
			public void run() {
				try {
					//获取从接口
					result = getResultWeb(url, feebbackResult.class, resultListener);
					// If the web call gives null, nothing is sent to the listener here.
					if (result != null) {
						if(result.getCode() == 0){
							sendDataSuccess(result, resultListener);
						}else{
							sendDataFailure(result, resultListener);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
