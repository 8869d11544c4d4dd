/*
 * Requests yuer.php on a new thread and parses it as YuerData. Code 0 goes to sendDataSuccess and
 * other codes to sendDataFailure; a null result sends nothing, and exceptions are only printed.
 */
package com.evrelin.manager;

import com.evrelin.base.vo.YuerData;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class YuerAcManager extends BaseManager{
	@Override
	public void onExecute(final IResultListener resultListener){
		new Thread() {
			YuerData result = null;
			String url="yuer.php";
			@Override
			public void run() {
				try {
					result = getResultWeb(url, YuerData.class, resultListener);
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
