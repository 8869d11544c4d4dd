/*
 * Loads the home screen's data. getInfo posts the map with InfoManager, and on success the
 * listener casts the result to LoginResult and hands it to HomeActivity.successDeal. Failures get
 * only the base listener's handling.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.LoginResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.other.manager.InfoManager;

import java.util.Map;

/**
 * <pre>
 * 获取首页各参数
 * </pre>
 */
public class GetInfoController {

	private HomeActivity activity;

	public GetInfoController(HomeActivity activity) {
		this.activity = activity;
	}

	public void getInfo(Map<String, String> mp) {
		ActionController.postDate(activity, InfoManager.class, mp, new InfoDataListener(activity));
	}

	private class InfoDataListener extends BaseResultListener {

		public InfoDataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(Object result) {
			// The whole LoginResult is passed on here, not just its getSuccess payload as in the
			// login flow.
			LoginResult loginResult = (LoginResult) result;
			activity.successDeal(loginResult);

		}
	}
}
