/*
 * Handles sign-up for RegisterActivity with two requests. sendCode posts with YzmManager and
 * reports sendSuccess or sendError. getData posts the form map with RegisterManager. DataListener
 * calls errorDeal on every outcome, including success, and on success it then passes a non-null
 * getSuccess payload to successDeal. Both listeners run the base handling first on the errors they
 * override.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.RegisterResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.RegisterActivity;
import com.evrelin.client.other.manager.RegisterManager;
import com.evrelin.client.other.manager.YzmManager;

import java.util.Map;

/**
 * <pre>
 * 注册
 * </pre>
 */
public class RegisterController {

	private RegisterActivity activity;

	public RegisterController(RegisterActivity act) {
		this.activity = act;
	}

	public void getData(Map<String, String> _map) {
		ActionController.postDate(activity, RegisterManager.class, _map, new DataListener(activity));
	}

	/**
	 * The code request has its own listener, so its outcome never reaches errorDeal or
	 * successDeal.
	 */
	public void sendCode(Map<String, String> mp) {
		ActionController.postDate(activity, YzmManager.class, mp, new SendCallBackListener(activity));
	}

	private class DataListener extends BaseResultListener {

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			// errorDeal runs before the result is examined, so it is called even when the payload
			// is null and successDeal is skipped.
			activity.errorDeal();
			RegisterResult _ru = (RegisterResult) result;

			if (_ru.getSuccess() != null) {
				activity.successDeal(_ru.getSuccess());
			}
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.errorDeal();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.errorDeal();
		}

		@Override
		public void onNetError() {
			super.onNetError();
			activity.errorDeal();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
			activity.errorDeal();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
			activity.errorDeal();
		}
	}

	// 发送验证码
	private class SendCallBackListener extends BaseResultListener {

		public SendCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			// The result object is ignored, so any success response counts as a sent code.
			activity.sendSuccess();
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.sendError();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.sendError();
		}

	}
}
