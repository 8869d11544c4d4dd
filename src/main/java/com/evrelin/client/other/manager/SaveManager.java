/*
 * Posts to save.php on a worker thread and reports the reply as a SaveResult without caching it.
 * Code 0 goes to the success callback, others to failure.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.SaveResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class SaveManager extends BaseManager{
	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "save.php";
			SaveResult result = null;

			@Override
			public void run() {
				try {
					//获取从接口
					result = getResultWeb(url, SaveResult.class, resultListener);
					// A null result from the web call produces no callback from this method.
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
