/*
 * Loads article details on a new worker thread, reporting a cached copy first and then a fresh
 * copy from the web. The cache is read and written under the url followed by map's id, and an
 * earlier success does not stop the web fetch, so one call can reach the listener twice.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.AcDetailsResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

public class AcDetailManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "articleinfo.php";
			AcDetailsResult result = null;

			@Override
			public void run() {
				try {
					// For id "42" the key is articleinfo.php42; a missing id concatenates as
					// "null", giving articleinfo.phpnull.
					result = (AcDetailsResult) getResultLocal(url + map.get("id"), AcDetailsResult.class);
					if(result != null){
						if(result.getSuccess() != null){
							//缓存数据不为空时，直接解析显示
							sendDataSuccess(result, resultListener);}
					}
					
					//获取从接口
					result = getResultWeb(url, AcDetailsResult.class, resultListener);
					if (result != null) {
						if(result.getCode() == 0){
							sendDataSuccess(result, resultListener);
							// Saved only after a code 0 reply, which keeps failed replies out of
							// the cache read above.
							setResultLocal(url + map.get("id"), UtilGsonTransform.toJson(result));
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
