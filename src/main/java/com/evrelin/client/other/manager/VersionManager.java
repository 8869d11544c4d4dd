/*
 * Checks the version on a background thread, sending any stored copy to the listener before the
 * web result, then storing a web result with code 0 for the next call.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.VersionResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

public class VersionManager extends BaseManager {
	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "check.php";
			VersionResult result = null;

			@Override
			public void run() {
				try {
					result = (VersionResult) getResultLocal(url, VersionResult.class);
					// Unlike the keyword and shop managers, this sends any non-null stored result
					// without checking its success field.
					if (result != null) {
						sendDataSuccess(result, resultListener);
					}
					result = getResultWeb(url, VersionResult.class, resultListener);
					if (result != null) {
						if (result.getCode() == 0) {
							sendDataSuccess(result, resultListener);
							setResultLocal(url,
									UtilGsonTransform.toJson(result));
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
