/*
 * Loads the category list on a worker thread, sending any cached copy keyed by the url plus map's
 * id before asking the web. A code 0 reply is delivered and saved back under that key, and other
 * codes go to the failure callback.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.classify.ClassifyResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

public class ClassifyManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "v1.3/catelist.php";
			ClassifyResult result = null;

			@Override
			public void run() {
				try {
					result = (ClassifyResult) getResultLocal(url + map.get("id"), ClassifyResult.class);
					if(result != null){
						if(result.getSuccess() != null){
							//缓存数据不为空时，直接解析显示
							sendDataSuccess(result, resultListener);}
					}
					// Runs even after a cached success, so the listener may see the stored list
					// and then the fresh one.
					result = getResultWeb(url, ClassifyResult.class, resultListener);
					if (result != null) {
						if(result.getCode() == 0){
							sendDataSuccess(result, resultListener);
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
