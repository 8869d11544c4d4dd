/*
 * Submits user feedback. getData posts the caller's map through ActionController.postDate with
 * FeebBackManager, and DataListener turns the outcome into actions on the owning FeedBackActivtiy.
 * A success shows a toast and closes the screen through finishAnim. Each of the five error
 * callbacks first runs the base listener's handling and then calls CallBack on the activity.
 */
package com.evrelin.client.other.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.FeedBackActivtiy;
import com.evrelin.client.other.manager.FeebBackManager;

import java.util.Map;

/**
 * 
 * <pre>
 * 提交意见反馈
 * </pre>
 */
public class FeebBackController {

	private FeedBackActivtiy activtiy;

	public FeebBackController(FeedBackActivtiy activtiy) {
		this.activtiy = activtiy;
	}

	public void getData(Map<String, String> mp) {
		ActionController.postDate(activtiy, FeebBackManager.class, mp, new DataListener(activtiy));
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
			// The result object is ignored, so any completed request counts as a successful
			// submission.
			activtiy.showToast("提交成功！");
			activtiy.finishAnim(activtiy);
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activtiy.CallBack();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activtiy.CallBack();
		}

		@Override
		public void onNetError() {
			super.onNetError();
			activtiy.CallBack();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
			activtiy.CallBack();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
			activtiy.CallBack();
		}
	}
}
