/*
 * Requests points.php on its own background thread and parses the reply as GETJFData. Code 0 is
 * passed to sendDataSuccess and other codes to sendDataFailure; nothing is sent from here on a
 * null result, and exceptions are only printed.
 */
package com.evrelin.manager;

import com.evrelin.base.vo.GETJFData;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class GETJFManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			GETJFData result = null;
			String url = "points.php";

			@Override
			public void run() {
				try {
					result = getResultWeb(url, GETJFData.class, resultListener);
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
