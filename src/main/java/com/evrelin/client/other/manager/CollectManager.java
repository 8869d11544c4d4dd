/*
 * Loads the collection list on a worker thread: a cached copy first, then the web reply, which on
 * code 0 is delivered and saved. The cache key depends on whether map holds a uid, and the same
 * choice is made for both the read and the write so they meet.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.CollectResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilGsonTransform;

public class CollectManager extends BaseManager{

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread(){
			String url = "collectlist.php";
			CollectResult result = null;

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					// An empty uid gives the bare key collectlist.php; uid "7" gives
					// collectlist.php7.
					if(StrUtil.isEmpty(map.get("uid"))){
						result = (CollectResult) getResultLocal(url, CollectResult.class);
					}else{
						result = (CollectResult) getResultLocal(url + map.get("uid"), CollectResult.class);
					}
					if(result != null){
						if(result.getSuccess() != null){
							//缓存数据不为空时，直接解析显示
							sendDataSuccess(result, resultListener);}
					}
					//获取从接口
					result = getResultWeb(url, CollectResult.class, resultListener);
					// Reached after any cached delivery, so the listener can get two successes for
					// one call.
					if (result != null) {
						if(result.getCode() == 0){
							sendDataSuccess(result, resultListener);
							// Repeats the key choice made when reading, so the next call finds
							// this entry.
							if(StrUtil.isEmpty(map.get("uid"))){
								setResultLocal(url , UtilGsonTransform.toJson(result));
							}else{
								setResultLocal(url + map.get("uid"), UtilGsonTransform.toJson(result));
							}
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
