/*
 * Loads the list for the uid in the base-class map on a background thread. A locally cached copy
 * is delivered first, then the network result, so the listener can receive success twice. The
 * cache key is the URL plus the uid; for example, uid 42 gives "timelist.php42".
 */
package com.evrelin.client.time.manager;

import com.evrelin.base.vo.time.TimeTreeResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

/**
 * 微记录列表，先显示本地的
 */
public class TimeListManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "timelist.php";
			TimeTreeResult result = null;

			@Override
			public void run() {
				try {
					result = (TimeTreeResult) getResultLocal(url + map.get("uid"), TimeTreeResult.class);
					// The cached copy is sent only when it exists and has a non-null success body.
					if (result != null && result.getSuccess() != null) {
						sendDataSuccess(result, resultListener);
					}
					result = getResultWeb(url, TimeTreeResult.class, resultListener);
					if (result != null) {
						if (result.getCode() == 0) {
							sendDataSuccess(result, resultListener);
							// Only a code-0 response overwrites the cache, so a failed request
							// keeps the last good list.
							setResultLocal(url + map.get("uid"), UtilGsonTransform.toJson(result));
						} else {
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
