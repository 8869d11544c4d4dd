/*
 * Fetches positioninfo.php data from the network only, on a background thread, with no cache read
 * or write. Code 0 goes to sendDataSuccess, other non-null results go to sendDataFailure, and
 * exceptions are printed and dropped.
 */
package com.evrelin.client.home.manager;

import com.evrelin.base.vo.SpecialListResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

/**
 *  有网络 无网络 都只显示网络的
 *  
 */
public class SpecialListManager_NET extends BaseManager{

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "positioninfo.php";
			SpecialListResult result = null;
			@Override
			public void run() {
				try { 
					result = getResultWeb(url,SpecialListResult.class,resultListener);
					if(result!=null){
						if(result.getCode()==0){
							sendDataSuccess(result, resultListener);
						}else{
							sendDataFailure(result, resultListener);
						}
					}
				} catch (Exception e) {e.printStackTrace();}
			}
			
		}.start();
	}
}
