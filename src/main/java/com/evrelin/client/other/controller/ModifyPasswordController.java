/*
 * Submits a password change for ModifyPasswordActivity. modifyPassword posts the map with
 * YzmManager, and the listener wraps the request in a load dialog. It removes the dialog before
 * reporting modifySuccess or modifyError.
 */
package com.evrelin.client.other.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.ModifyPasswordActivity;
import com.evrelin.client.other.manager.YzmManager;

import java.util.Map;

/**
 * <pre>
 * 修改密码
 * </pre>
 */
public class ModifyPasswordController {

	private ModifyPasswordActivity activity;

	public ModifyPasswordController(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	public void modifyPassword(Map<String, String> mp) {
		ActionController.postDate(activity, YzmManager.class, mp, new ModifyCallBackListener(activity));
	}

	/**
	 * Only start, success, failure and server error are overridden, so the other error kinds get
	 * the base handling alone.
	 */
	private class ModifyCallBackListener extends BaseResultListener {

		public ModifyCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
			activity.showLoadDialog();
		}

		@Override
		public void onSuccess(Object result) {
			// The base onSuccess runs first, so its handling happens while the load dialog is
			// still shown.
			super.onSuccess(result);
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
