/*
 * Loads points.php on a new thread, this time parsed as JFData. Code 0 leads to sendDataSuccess
 * and any other code to sendDataFailure; a null result triggers neither, and a thrown exception is
 * only printed.
 */
package com.evrelin.manager;

import com.evrelin.base.vo.JFData;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class JFManager extends BaseManager {
	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			JFData result = null;
			String url = "points.php";

			@Override
			public void run() {
				try {
					result = getResultWeb(url, JFData.class, resultListener);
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
