/*
 * Performs login. getData posts the map with LoginManager, and DataListener routes the outcome to
 * LoginActivity. A success with a non-null getSuccess payload goes to successDeal. Each of the
 * five error callbacks runs the base handling and then calls errorDeal.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.LoginResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.LoginActivity;
import com.evrelin.client.other.manager.LoginManager;

import java.util.Map;

/**
 * 
 * <pre>
 * 获取登陆信息controller
 * </pre>
 */
public class LoginController {

	private LoginActivity activity;

	public LoginController(LoginActivity activity) {
		this.activity = activity;
	}

	public void getData(Map<String, String> mp) {
		ActionController.postDate(activity, LoginManager.class, mp,
				new DataListener(activity));
	}

	private class DataListener extends BaseResultListener {

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(Object result) {
			LoginResult loginResult = (LoginResult) result;
			// A success response with a null payload calls neither successDeal nor errorDeal, so
			// the activity gets no callback in that case.
			if (loginResult.getSuccess() != null) {
				activity.successDeal(loginResult.getSuccess());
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

}
