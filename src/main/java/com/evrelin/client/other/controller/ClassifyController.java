/*
 * Loads classification data for a fragment. The request runs in the name of the fragment's host
 * activity, cast to BaseActivity. getData records a mode in the type field, and the listener reads
 * that field when the response arrives to choose between the fragment's initial, load-more and
 * refresh handlers. All error kinds go to errorDeal.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.classify.ClassifyResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.ClassifyFragment;
import com.evrelin.client.other.manager.ClassifyManager_NET;

import java.util.Map;

/**
 * 分类控制器
 */
public class ClassifyController {
	private ClassifyFragment fragment;
	/**
	 * Shared between getData and the listener. It is overwritten on each call, so if a second
	 * request starts before the first answers, both responses use the newer mode.
	 */
	private int type;

	public ClassifyController(ClassifyFragment fragment) {
		this.fragment = fragment;
	}

	public void getData(Map<String, String> map, int type) {
		this.type = type;
		// The fragment must be attached to a BaseActivity host, because that host is cast and used
		// as the request context and as the listener's activity.
		ActionController.postDate((BaseActivity) fragment.getActivity(),
				ClassifyManager_NET.class, map, new DataListener(
						(BaseActivity) fragment.getActivity()));
	}

	private class DataListener extends BaseResultListener {

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			ClassifyResult classifyResult = (ClassifyResult) result;
			// A null payload causes no fragment call. The mode decides the target: 0 goes to
			// initScreen, 1 to loadScreen and 2 to refreshScreen; any other value does nothing.
			if (classifyResult.getSuccess() != null) {
				switch (type) {
				case 0:
					fragment.initScreen(classifyResult.getSuccess());
					break;
				case 1:
					fragment.loadScreen(classifyResult.getSuccess());
					break;
				case 2:
					fragment.refreshScreen(classifyResult.getSuccess());
					break;
				}
			}
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			fragment.errorDeal();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			fragment.errorDeal();
		}

		@Override
		public void onNetError() {
			super.onNetError();
			fragment.errorDeal();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
			fragment.errorDeal();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
			fragment.errorDeal();
		}
	}

}
