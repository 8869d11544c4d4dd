/*
 * Drives the forgot-password flow with two requests against the same ForgetActivity. sendCode
 * posts the map with YzmManager and reports through sendSuccess or sendError. next posts with
 * UserManager and shows a load dialog while it runs. NextCallBackListener removes that dialog in
 * each callback it overrides. Network, URL and connection errors fall through to the base listener
 * in both listeners.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.LoginResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.ForgetActivity;
import com.evrelin.client.other.manager.UserManager;
import com.evrelin.client.other.manager.YzmManager;

import java.util.Map;

/**
 * <pre>
 * 忘记密码获取验证码
 * </pre>
 */
public class ForgetController {

	private ForgetActivity activity;

	public ForgetController(ForgetActivity act) {
		this.activity = act;
	}

	public void sendCode(Map<String, String> mp) {
		ActionController.postDate(activity, YzmManager.class, mp, new SendCallBackListener(activity));
	}

	public void next(Map<String, String> mp) {
		ActionController.postDate(activity, UserManager.class, mp, new NextCallBackListener(activity));
	}

	/**
	 * Reports code-send outcomes: success calls sendSuccess, and failure or server error calls
	 * sendError after the base handling.
	 */
	private class SendCallBackListener extends BaseResultListener {

		public SendCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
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

	private class NextCallBackListener extends BaseResultListener {

		public NextCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
			activity.showLoadDialog();
		}

		@Override
		public void onSuccess(Object result) {
			// The cast assumes UserManager yields a LoginResult, and the value from getSuccess
			// goes straight to nextSuccess with no null check.
			LoginResult rlt = (LoginResult) result;
			activity.removeLoadDialog();
			activity.nextSuccess(rlt.getSuccess());
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.removeLoadDialog();
			activity.nextError();
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.removeLoadDialog();
			activity.nextError();
		}
	}

}
