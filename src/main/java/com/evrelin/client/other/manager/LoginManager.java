/*
 * Posts to users.php on a worker thread and reports the reply as a LoginResult, with no cache. A
 * code 0 reply is reported as success and any other code as failure.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.LoginResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class LoginManager extends BaseManager{
	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "users.php";
			LoginResult result = null;
			@Override
			public void run() {
				try {
					//直接获取从接口插入
					result = getResultWeb(url, LoginResult.class, resultListener);
					// If the web call gives null, the listener gets no callback from this method.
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
