/*
 * Posts an email-binding request through EmailManager with the caller's map. Its listener opens a
 * load dialog in onStart, closes it in onSuccess, onFailure or onServerError, and then calls
 * bindingSuccess or bindingError on the activity.
 */
package com.evrelin.client.other.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.BindingEmailActivity;
import com.evrelin.client.other.manager.EmailManager;

import java.util.Map;

/**
 * 绑定邮箱控制器
 */
public class BindingEmailController {
	private BindingEmailActivity activity;

	public BindingEmailController(BindingEmailActivity activity) {
		this.activity = activity;
	}

	public void bindingEmail(Map<String, String> map) {
		ActionController.postDate(activity, EmailManager.class, map,
				new BindingCallBackListener(activity));
	}

	private class BindingCallBackListener extends BaseResultListener {

		public BindingCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
			// The dialog is opened here, but only three callbacks close it; net, URL and
			// connection errors are left to the base class.
			activity.showLoadDialog();
		}

		@Override
		public void onSuccess(Object result) {
			// super.onSuccess is not called and the result is ignored.
			activity.removeLoadDialog();
			activity.bindingSuccess();
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.removeLoadDialog();
			activity.bindingError();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.removeLoadDialog();
			activity.bindingError();
		}
	}
}
