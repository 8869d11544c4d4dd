/*
 * Loads and updates a list of collected items for CollectActivity. getData picks a manager by mode
 * and stores the mode, so DataListener can route the payload to initData, refreshData or loadData.
 * uploadData posts a change through Collect_Manager and reports the outcome through uploadSuccess
 * or uploadError. Load errors reach only the base handler and produce no activity call.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.CollectResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.CollectActivity;
import com.evrelin.client.other.manager.CollectManager;
import com.evrelin.client.other.manager.CollectManager_NET;
import com.evrelin.client.other.manager.Collect_Manager;

import java.util.Map;

/**
 * 收藏控制器
 */
public class CollectController {
	private CollectActivity activity;
	/**
	 * Written by getData and read in DataListener when the response arrives; a later call changes
	 * how an earlier response is routed.
	 */
	private int type;

	public CollectController(CollectActivity activity) {
		this.activity = activity;
	}

	public void getData(Map<String, String> map, int type) {
		this.type = type;
		// Mode 0 uses CollectManager and every other mode uses CollectManager_NET. For example,
		// mode 2 posts through CollectManager_NET and ends in loadData.
		if (type == 0) {
			ActionController.postDate(activity, CollectManager.class, map,
					new DataListener(activity));
		} else {
			ActionController.postDate(activity, CollectManager_NET.class, map,
					new DataListener(activity));
		}

	}

	/**
	 * Uses the same manager class that the detail controllers use for collecting; only the map
	 * decides the operation.
	 */
	public void uploadData(Map<String, String> map) {
		ActionController.postDate(activity, Collect_Manager.class, map,
				new uploadListener(activity));
	}

	private class DataListener extends BaseResultListener {

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			CollectResult collectResult = (CollectResult) result;
			if (collectResult.getSuccess() != null) {
				// The mapping here is 1 to refreshData and 2 to loadData, the reverse of
				// ClassifyController's 1 and 2. A null payload or an unknown mode calls nothing.
				switch (type) {
				case 0:
					activity.initData(collectResult.getSuccess());
					break;

				case 1:
					activity.refreshData(collectResult.getSuccess());
					break;

				case 2:
					activity.loadData(collectResult.getSuccess());
					break;
				}

			}
		}

		/**
		 * These overrides only call super, so a failed load gives the activity no signal of its
		 * own.
		 */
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

	/**
	 * Each of the five error kinds calls uploadError after the base handler. onStart only calls
	 * super, so no dialog is shown.
	 */
	private class uploadListener extends BaseResultListener {

		public uploadListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(Object result) {
			activity.uploadSuccess();
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.uploadError();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.uploadError();
		}

		@Override
		public void onNetError() {
			super.onNetError();
			activity.uploadError();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
			activity.uploadError();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
			activity.uploadError();
		}
	}
}
