/*
 * Sends a TimeAdapter row's delete request through ActionController and reacts to the reply. A
 * loading dialog is shown when the request starts and removed on success, failure or server error.
 * Only success tells the adapter to drop the record.
 */
package com.evrelin.client.time.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.time.TimeActivity;
import com.evrelin.client.time.adapter.TimeAdapter;
import com.evrelin.client.time.manager.DeleteTimeManager;

import java.util.Map;

/**
 * <p>Title: 微记录业务处理</p>
 */
public class TimeAdapterController {
	
	private TimeActivity activity;
	private TimeAdapter adapter;
	
	public TimeAdapterController(TimeActivity activity,TimeAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}
	
	public void delete (Map<String,String> map){
		ActionController.postDate(activity, DeleteTimeManager.class, map, new DeleteCallBackListener(activity));
	}
	
	/**
	 * 删除接口请求回调
	 */
	private class DeleteCallBackListener extends BaseResultListener {

		public DeleteCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
			activity.showLoadDialog();
		}

		@Override
		public void onSuccess(Object resut) {
			super.onSuccess(resut);
			activity.removeLoadDialog();
			// deleteSuccess removes the adapter's stored deleteVo, so the record dropped is the
			// one last long-pressed.
			adapter.deleteSuccess();
		}

		@Override
		public void onFailure(String code) {
			super.onFailure(code);
			activity.removeLoadDialog();
		}

		@Override
		public void onServerError(String code) {
			super.onServerError(code);
			activity.removeLoadDialog();
		}

	}
}
