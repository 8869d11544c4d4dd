/*
 * Queries collectcheck.php on a worker thread and reports the parsed reply without caching it.
 * Code 0 calls the success callback and any other code the failure callback.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.IsCollectResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class IsCollect_Manager extends BaseManager{

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "collectcheck.php";
			IsCollectResult result = null;

			@Override
			public void run() {
				try {
					//获取从接口
					result = getResultWeb(url, IsCollectResult.class, resultListener);
					// When the web call gives null, this method sends the listener nothing.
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
