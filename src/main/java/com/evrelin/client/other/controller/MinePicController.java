/*
 * Loads the background image for the personal center page. getData posts with MinePicManager and
 * no parameters, and a non-null success payload is handed to UserFragment.initMinePic. Every error
 * callback only defers to the base listener, so the fragment is never told about failures.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.MinePicResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.home.fragment.UserFragment;
import com.evrelin.client.other.manager.MinePicManager;

/**
 * 
 * <pre>
 * 获取个人中心页面背景图
 * </pre>
 */
public class MinePicController {

	private UserFragment fragment;

	public MinePicController(UserFragment fragment) {
		this.fragment = fragment;
	}

	public void getData() {
		// Both the request and the listener use the fragment's hosting activity cast to
		// BaseActivity. The fragment must therefore be hosted by a BaseActivity when getData runs,
		// or the cast throws ClassCastException.
		ActionController.postDate((BaseActivity)fragment.getActivity(), MinePicManager.class, null, new DataListener((BaseActivity)fragment.getActivity()));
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
			MinePicResult picResult = (MinePicResult) result;
			if (picResult.getSuccess() != null) {
				fragment.initMinePic(picResult.getSuccess());
			}
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
		}

		@Override
		public void onNetError() {
			super.onNetError();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
		}
	}
}
