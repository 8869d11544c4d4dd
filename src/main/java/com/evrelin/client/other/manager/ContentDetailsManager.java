/*
 * Loads article details on a worker thread, using the same endpoint and cache key scheme as
 * AcDetailManager. A cached copy is delivered first, then the web reply, which on code 0 is
 * delivered and stored back under the url plus map's id.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.AcDetailsResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

public class ContentDetailsManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "articleinfo.php";
			AcDetailsResult result = null;

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					// The key is the url joined to the id, e.g. id "5" gives articleinfo.php5.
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
							// Written only on code 0, so the cache holds only successful replies.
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
