/*
 * Sends the sign-up request on a background thread with no local caching. A code of 0 goes to the
 * listener as success and any other code as failure, while a null result or a thrown exception
 * yields no callback.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.SignUpResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

public class SignUpManager extends BaseManager {
	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {

			String url = "regarticle.php";
			SignUpResult signUpResult = null;

			@Override
			public void run() {
				try {
					signUpResult = getResultWeb(url, SignUpResult.class,
							resultListener);
					if (signUpResult != null) {
						if (signUpResult.getCode() == 0) {
							sendDataSuccess(signUpResult, resultListener);
						} else {
							sendDataFailure(signUpResult, resultListener);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
