/*
 * Loads positioninfo.php data on a background thread, showing the cached copy for the current id
 * before the network copy arrives. Code 0 from the network is delivered and cached, and other
 * non-null results go to sendDataFailure.
 */
package com.evrelin.client.home.manager;

import com.evrelin.base.vo.SpecialListResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

/**
 * 有网络先显示本地的
 *
 */
public class SpecialListManager extends BaseManager{

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "positioninfo.php";
			SpecialListResult result = null;
			@Override
			public void run() {
				try {
					// The cache key appends the "id" value from map to the url, so each id has its
					// own entry, while the web request below uses the bare url.
					result = (SpecialListResult)getResultLocal(url+map.get("id"),SpecialListResult.class);
					if(result!=null&&result.getSuccess()!=null){
						sendDataSuccess(result, resultListener);
					}
					result = getResultWeb(url,SpecialListResult.class,resultListener);
					if(result!=null){
						if(result.getCode()==0){
							sendDataSuccess(result, resultListener);
							setResultLocal(url+map.get("id"), UtilGsonTransform.toJson(result));
						}else{
							sendDataFailure(result, resultListener);
						}
					}
				} catch (Exception e) {e.printStackTrace();}
			}
			
		}.start();
		
	}

}
