/*
 * Reads user data from users.php on a worker thread, network first, as a plain CBaseResult. A code
 * 0 reply is delivered and cached under the url plus map's uid; when the web call gives null, the
 * cached copy under that key is delivered instead.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.CBaseResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

public class InfoBaseManager extends BaseManager {

	@SuppressWarnings("deprecation")
	@Override
	public void onExecute(final IResultListener resultListener) {

			new Thread(){
				String url = "users.php";
				CBaseResult result = null;

				@Override
				public void run() {
					try {
						//直接获取从接口插入
						result = getResultWeb(url, CBaseResult.class, resultListener);
						if (result != null) {
							if(result.getCode() == 0){
								sendDataSuccess(result, resultListener);
								// For uid "3" the key is users.php3; InfoManager uses the same key
								// form for LoginResult data.
								setResultLocal(url + map.get("uid"), UtilGsonTransform.toJson(result));
							}else{
								sendDataFailure(result, resultListener);
							}
						}else{
							//获取本地数据
							result = getResultLocal(url + map.get("uid"), CBaseResult.class);
							// A cached copy is delivered without checking its success field,
							// unlike InfoManager.
							if(result != null){
								sendDataSuccess(result, resultListener);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
	}
}
