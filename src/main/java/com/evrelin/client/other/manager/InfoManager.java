/*
 * Reads user data from users.php as a LoginResult on a worker thread, network first. A code 0
 * reply is delivered and cached under the url plus map's uid, and a null web reply falls back to
 * that cached entry.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.LoginResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

public class InfoManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "users.php";
			LoginResult result = null;

			@Override
			public void run() {
				try {
					//直接获取从接口插入
					result = getResultWeb(url, LoginResult.class, resultListener);
					if (result != null) {
						if(result.getCode() == 0){
							sendDataSuccess(result, resultListener);
							// The key form matches InfoBaseManager, e.g. uid "3" gives users.php3.
							setResultLocal(url + map.get("uid"), UtilGsonTransform.toJson(result));
						}else{
							sendDataFailure(result, resultListener);
						}
					}else{
						//获取本地数据
						result = (LoginResult) getResultLocal(url + map.get("uid"), LoginResult.class);
						if(result != null){
							// A cached entry is sent only if its success field is set; otherwise
							// the listener gets no callback.
							if(result.getSuccess() != null){
								//缓存数据不为空时，直接解析显示
								sendDataSuccess(result, resultListener);}
						
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
