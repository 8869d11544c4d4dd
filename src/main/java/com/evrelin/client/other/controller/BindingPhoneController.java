/*
 * Sends two phone-related requests: one asks for a verification code, the other binds the phone.
 * Both are posted with YzmManager, so only the caller's map and the listener set them apart. The
 * code listener reacts only to onFailure, by calling sendError. The binding listener shows and
 * closes a load dialog around the request, the same way the email controller does.
 */
package com.evrelin.client.other.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.BindingPhoneActivity;
import com.evrelin.client.other.manager.YzmManager;

import java.util.Map;

/**
 * 绑定手机控制器
 */
public class BindingPhoneController {
	private BindingPhoneActivity activity;

	public BindingPhoneController(BindingPhoneActivity activity) {
		this.activity = activity;
	}

	/**
	 * 请求验证码方法
	 * 
	 * @param map
	 */
	public void sendCode(Map<String, String> map) {
		ActionController.postDate(activity, YzmManager.class, map,
				new CodeCallBackListener(activity));
	}

	/**
	 * 绑定手机
	 * 
	 * @param map
	 */
	public void binding(Map<String, String> map) {
		ActionController.postDate(activity, YzmManager.class, map,
				new bindingCallBackListener(activity));
	}

	/**
	 * Success and every error kind other than onFailure are left entirely to BaseResultListener,
	 * and no dialog is shown.
	 */
	private class CodeCallBackListener extends BaseResultListener {

		public CodeCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.sendError();
		}

	}

	private class bindingCallBackListener extends BaseResultListener {

		public bindingCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
			activity.showLoadDialog();
		}

		@Override
		public void onSuccess(Object result) {
			// The base handler runs first, then the dialog is removed, then bindingSuccess is
			// called. Net, URL and connection errors are not overridden and do not remove the
			// dialog here.
			super.onSuccess(result);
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
