/*
 * Fetches counts.php on a new background thread and parses it as JFData. A result with code 0 goes
 * to sendDataSuccess and any other code to sendDataFailure; a null result calls neither, and
 * exceptions are only printed.
 */
package com.evrelin.manager;

import com.evrelin.base.vo.JFData;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class CountManager extends BaseManager {
	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			JFData result = null;
			String url="counts.php";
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
