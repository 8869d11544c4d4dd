/*
 * Completes a password reset. complete posts the map with UserManager, and the listener shows a
 * load dialog on start. It then removes the dialog and calls modifySuccess on success, or
 * modifyError on failure and server errors.
 */
package com.evrelin.client.other.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.ResetPasswordActivity;
import com.evrelin.client.other.manager.UserManager;

import java.util.Map;

/**
 * <pre>
 * 重置密码
 * </pre>
 */
public class ResetPasswordController {

	private ResetPasswordActivity activity;

	public ResetPasswordController(ResetPasswordActivity activity) {

		this.activity = activity;
	}

	public void complete(Map<String, String> mp) {
		ActionController.postDate(activity, UserManager.class, mp, new ResetCallBackListener(activity));
	}

	/**
	 * Network, URL and connection errors are left to the base listener.
	 */
	private class ResetCallBackListener extends BaseResultListener {

		public ResetCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
			activity.showLoadDialog();
		}

		@Override
		public void onSuccess(Object result) {
			// The result object is unused and the base onSuccess is skipped, so any successful
			// response is treated as a completed reset.
			activity.removeLoadDialog();
			activity.modifySuccess();
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.removeLoadDialog();
			activity.modifyError();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.removeLoadDialog();
			activity.modifyError();
		}

	}
}
