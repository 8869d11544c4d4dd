/*
 * Fetches the city list on a worker thread, network first. A code 0 reply is delivered and cached
 * under the bare url, and any other code is reported as a failure.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.city.CityResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

public class CityManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "citylist.php";
			CityResult result = null;

			@Override
			public void run() {
				try {
					//直接获取从接口插入
					result = getResultWeb(url, CityResult.class, resultListener);
					if (result != null) {
						if(result.getCode() == 0){
							sendDataSuccess(result, resultListener);
							setResultLocal(url , UtilGsonTransform.toJson(result));
						}else{
							sendDataFailure(result, resultListener);
						}
					}else{
						//获取本地数据
						result = (CityResult) getResultLocal(url, CityResult.class);
						// Reached only when the web call gave null; the copy stored by an earlier
						// success is then delivered, and nothing is sent if there is none.
						if(result != null){//缓存数据不为空时，直接解析显示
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
