/*
 * Posts to the same users endpoint as UserManager but parses the reply as the base result type. On
 * a background thread it reports code 0 as success and other codes as failure; nothing is cached.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.CBaseResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class YzmManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {

			String url = "users.php";

			CBaseResult result = null;

			@Override
			public void run() {
				try {

					result = getResultWeb(url, CBaseResult.class,
							resultListener);// 联网接口
					if (result != null) {
						if (result.getCode() == 0) {
							sendDataSuccess(result, resultListener);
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
