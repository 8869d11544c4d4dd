/*
 * Submits a nickname change for ModifyNameActivity. modifyName posts the map with YzmManager, and
 * the listener shows a load dialog on start. It removes the dialog on success, failure and server
 * error before calling modifySuccess or modifyError.
 */
package com.evrelin.client.other.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.ModifyNameActivity;
import com.evrelin.client.other.manager.YzmManager;

import java.util.Map;

/**
 * <pre>
 * 修改昵称
 * </pre>
 */
public class ModifyNameController {

	public ModifyNameActivity activity;

	public ModifyNameController(ModifyNameActivity activity) {
		this.activity = activity;
	}

	public void modifyName(Map<String, String> mp) {
		ActionController.postDate(activity, YzmManager.class, mp, new ModifyCallBackListener(activity));
	}

	/**
	 * Only start, success, failure and server error are overridden, so the other error kinds go
	 * only to the base listener.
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

		/**
		 * The result object is ignored and the base onSuccess is not called; completion alone
		 * counts as success.
		 */
		@Override
		public void onSuccess(Object result) {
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
