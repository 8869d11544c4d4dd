/*
 * Fetches reglist.php on a background thread as UserAc. A code of 0 calls sendDataSuccess and any
 * other code calls sendDataFailure; neither is called for a null result, and exceptions are only
 * printed.
 */
package com.evrelin.manager;

import com.evrelin.base.vo.UserAc;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class UserAcManager extends BaseManager {
	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			UserAc result = null;
			String url = "reglist.php";

			@Override
			public void run() {
				try {
					result = getResultWeb(url, UserAc.class, resultListener);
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
