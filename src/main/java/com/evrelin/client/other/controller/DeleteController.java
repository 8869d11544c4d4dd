/*
 * Deletes a collected item by posting the caller's map through Collect_Manager. A load dialog is
 * shown in onStart and removed in onSuccess and in all five error callbacks. On success the result
 * is reported to the adapter's successDeal, not to the activity; errors only remove the dialog.
 */
package com.evrelin.client.other.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.CollectActivity;
import com.evrelin.client.other.adapter.CollectAcAdapter;
import com.evrelin.client.other.manager.Collect_Manager;

import java.util.Map;

public class DeleteController {
	private CollectActivity activity;
	/**
	 * Supplied by the caller; it is the object told about a successful delete.
	 */
	private CollectAcAdapter adapter;

	public DeleteController(CollectActivity activity, CollectAcAdapter adapter) {
		super();
		this.activity = activity;
		this.adapter = adapter;
	}

	public void deleteData(Map<String, String> map) {
		ActionController.postDate(activity, Collect_Manager.class, map,
				new DataListener(activity));
	}

	private class DataListener extends BaseResultListener {

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			// The order is: base handler, then dialog removal, then the adapter update. The result
			// object is not read here.
			super.onSuccess(result);
			activity.removeLoadDialog();
			adapter.successDeal();
		}

		@Override
		public void onStart() {
			super.onStart();
			activity.showLoadDialog();
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			// Each error callback only removes the dialog after the base handler; neither the
			// adapter nor the activity gets a separate failure call.
			activity.removeLoadDialog();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.removeLoadDialog();
		}

		@Override
		public void onNetError() {
			super.onNetError();
			activity.removeLoadDialog();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
			activity.removeLoadDialog();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
			activity.removeLoadDialog();
		}
	}

}
