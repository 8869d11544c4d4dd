/*
 * Runs one web request for search info on a background thread and reports it as success when its
 * code is 0, otherwise as failure; nothing is cached.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.AcResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class SearchManager extends BaseManager {
	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "searchinfo.php";
			AcResult result = null;

			@Override
			public void run() {
				try {
					result = getResultWeb(url, AcResult.class, resultListener);
					// A null result produces no callback at all.
					if (result != null) {
						if (result.getCode() == 0) {
							sendDataSuccess(result, resultListener);
						} else {
							sendDataFailure(result, resultListener);
						}
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
