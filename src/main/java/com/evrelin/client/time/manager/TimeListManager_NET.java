/*
 * Fetches the list for the uid only from the network, skipping the cached copy. A code-0 result is
 * still written under the same key TimeListManager reads, so the next cache-first load shows it.
 */
package com.evrelin.client.time.manager;

import com.evrelin.base.vo.time.TimeTreeResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

public class TimeListManager_NET extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "timelist.php";
			TimeTreeResult result = null;

			@Override
			public void run() {
				try {
					result = getResultWeb(url, TimeTreeResult.class, resultListener);
					if (result != null) {
						if (result.getCode() == 0) {
							sendDataSuccess(result, resultListener);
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
