/*
 * Posts to users.php on a worker thread and reports the reply as a RegisterResult, with no cache.
 * Code 0 is reported as success and any other code as failure.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.RegisterResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class RegisterManager extends BaseManager{

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "users.php";
			RegisterResult result = null;

			@Override
			public void run() {
				try {
					//获取从接口
					result = getResultWeb(url, RegisterResult.class, resultListener);
					// When the web call gives null, the listener receives no callback from here.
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
