/*
 * Uploads an edited memory, as form fields plus files, through ActionController and routes the
 * reply back to TimeEditorActivity. The loading dialog opens at start. Success calls uploadSuccess
 * and then closes the dialog, while failure closes it before calling uploadError.
 */
package com.evrelin.client.time.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.time.FormFile;
import com.evrelin.client.time.TimeEditorActivity;
import com.evrelin.client.time.manager.uploadManager;

import java.util.Map;

/**
 * <p>Title: 编辑界面交互</p>
 */
public class TimeController {
	/**
	 * The nested listener reads this field to reach the screen.
	 */
	public TimeEditorActivity activity;
	public TimeController(TimeEditorActivity activity) {
		this.activity = activity;
	}
	
	public void upload (Map<String,String> map, FormFile[] file){
		ActionController.uploadData(activity, uploadManager.class, map, file, new UploadCallBackListener(activity));
	}
	
	
	/**
	 * 上传记忆接口回调
	 */
	private class UploadCallBackListener extends BaseResultListener {

		public UploadCallBackListener(BaseActivity act) {
			super(act);
		}
		
		@Override
		public void onStart() {
			super.onStart();
			activity.showLoadDialog();
		}
		
		@Override
		public void onSuccess(Object resut) {
			activity.uploadSuccess();
			activity.removeLoadDialog();
		}
		@Override
		public void onFailure(String code) {
			super.onFailure(code);
			activity.removeLoadDialog();
			activity.uploadError();
		}
	}
}
