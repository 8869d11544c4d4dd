/*
 * Requests mypic.php on a worker thread and reports the parsed reply without caching. Code 0 calls
 * the success callback and any other code the failure callback.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.MinePicResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class MinePicManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "mypic.php";
			MinePicResult result = null;
			
			
			@Override
			public void run() {
				//获取从接口
				result = getResultWeb(url, MinePicResult.class, resultListener);
				// A null result makes this method send nothing to the listener.
				if (result != null) {
					if(result.getCode() == 0){
						sendDataSuccess(result, resultListener);
					}else{
						sendDataFailure(result, resultListener);
					}
				}
			}
		}.start();
	}
	
	

}
