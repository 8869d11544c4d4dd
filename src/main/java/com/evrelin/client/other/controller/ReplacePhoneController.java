/*
 * Drives a phone-number change for ReplacePhoneActivity. sendCode posts with YzmManager and next
 * posts with UserManager, each with its own listener. The next request shows a load dialog on
 * start and removes it before calling nextSuccess or nextError. The code request reports only
 * failures to the activity.
 */
package com.evrelin.client.other.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.ReplacePhoneActivity;
import com.evrelin.client.other.manager.UserManager;
import com.evrelin.client.other.manager.YzmManager;

import java.util.Map;

/**
 * <pre>
 * 更换手机号Controller
 * </pre>
 */
public class ReplacePhoneController {

	private ReplacePhoneActivity activity;

	public ReplacePhoneController(ReplacePhoneActivity activity) {
		this.activity = activity;
	}

	public void sendCode(Map<String, String> mp) {
		ActionController.postDate(activity, YzmManager.class, mp, new CodeCallBackListener(activity));
	}

	public void next(Map<String, String> mp) {
		ActionController.postDate(activity, UserManager.class, mp, new NextCallBackListener(activity));
	}

	/**
	 * Only onFailure is overridden, so a successful send triggers only the base handling. Server,
	 * network, URL and connection errors also do not call sendError.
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
			// The base onSuccess runs before the load dialog is removed.
			super.onSuccess(result);
			activity.removeLoadDialog();
			activity.nextSuccess();
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.removeLoadDialog();
			activity.nextError();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.removeLoadDialog();
			activity.nextError();
		}

	}
}
