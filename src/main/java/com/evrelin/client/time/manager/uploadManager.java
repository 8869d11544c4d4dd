/*
 * Sends the upload request to timetree.php on a new thread, the same endpoint DeleteTimeManager
 * uses, but through upload() instead of getResultWeb. Code 0 is reported as success and other
 * codes as failure. A null result or an exception sends nothing to the listener.
 */
package com.evrelin.client.time.manager;

import com.evrelin.base.CBaseResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

/**
 * 上传记忆(文字+图片)
 */
public class uploadManager extends BaseManager {

	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "timetree.php";
			CBaseResult result = null;

			@Override
			public void run() {
				try {
					result = upload(url, CBaseResult.class, resultListener);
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
