/*
 * Fetches the category list from the same endpoint as ClassifyManager on a worker thread, but
 * never reads or writes the local cache. A code 0 reply goes to the success callback and any other
 * code to the failure callback.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.classify.ClassifyResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class ClassifyManager_NET extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "v1.3/catelist.php";
			ClassifyResult result = null;
			
			@Override
			public void run() {
				try {
					result = getResultWeb(url, ClassifyResult.class, resultListener);
					// A null result makes this method send nothing to the listener.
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
