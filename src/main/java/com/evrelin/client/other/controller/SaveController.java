/*
 * Saves profile fields and refreshes the cached user for InfoActivity. saveData records in type
 * which field is being saved and posts with SaveManager. When the response arrives,
 * SaveDataListener reads type to pick the matching modify callback. getInfoData posts with
 * LoginManager and stores the returned user in the shared AppData.vo before calling
 * setInfoSuccess. type is a single field read at response time, so it always reflects the most
 * recent saveData call.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.LoginResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.InfoActivity;
import com.evrelin.client.other.manager.LoginManager;
import com.evrelin.client.other.manager.SaveManager;

import java.util.Map;

/**
 * 
 * <pre>
 * 保存个人资料
 * </pre>
 */
public class SaveController {

	private InfoActivity activity;
	/**
	 * Values 0 to 3 map to modifySex, modifyDate, modifyBbSex and modifyBbDate. Any other value
	 * makes a successful save call none of them, though the dialog is still removed.
	 */
	private int type;

	public SaveController(InfoActivity activity) {
		this.activity = activity;
	}

	public void saveData(Map<String, String> mp,int type) {
		this.type = type;
		ActionController.postDate(activity, SaveManager.class, mp, new SaveDataListener(activity));
	}

	public void getInfoData(Map<String, String> mp) {
		ActionController.postDate(activity, LoginManager.class, mp, new InfoCallBackListener(activity));
	}

	private class InfoCallBackListener extends BaseResultListener {

		public InfoCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			LoginResult loginResult = (LoginResult) result;
			// The payload replaces AppData.vo as is, with no null check, so later readers of
			// AppData.vo see whatever LoginManager returned.
			AppData.vo = loginResult.getSuccess();
			activity.setInfoSuccess();
		}
	}

	private class SaveDataListener extends BaseResultListener {

		public SaveDataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
			activity.showLoadDialog();
		}

		@Override
		public void onSuccess(Object result) {
			activity.removeLoadDialog();
			switch (type) {
			case 0:
				activity.modifySex();
				break;
			case 1:
				activity.modifyDate();
				break;
			case 2:
				activity.modifyBbSex();
				break;
			case 3:
				activity.modifyBbDate();
				break;
			}
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			// On each error path errorDeal runs before the dialog is removed, the reverse of the
			// order used on success.
			activity.errorDeal();
			activity.removeLoadDialog();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.errorDeal();
			activity.removeLoadDialog();
		}

		@Override
		public void onNetError() {
			super.onNetError();
			activity.errorDeal();
			activity.removeLoadDialog();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
			activity.errorDeal();
			activity.removeLoadDialog();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
			activity.errorDeal();
			activity.removeLoadDialog();
		}
	}
}
