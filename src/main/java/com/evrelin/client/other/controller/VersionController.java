/*
 * Posts a version query through VersionManager and hands the reply to SettingActivity. Only
 * onStart and onSuccess are overridden, so failures get the base listener's handling alone.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.VersionResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.SettingActivity;
import com.evrelin.client.other.manager.VersionManager;

import java.util.Map;

public class VersionController {
	private SettingActivity activity;
	
	public VersionController(SettingActivity activity){
		this.activity = activity;
	}
	
	public void getData(Map<String,String> param){
		ActionController.postDate(activity, VersionManager.class, param, new DataListener(activity));
	}
	
	private class DataListener extends BaseResultListener{

		public DataListener(BaseActivity act) {
			super(act);
		}
		
		@Override
		public void onStart() {
			super.onStart();
		}
		
		@Override
		public void onSuccess(Object results) {
			super.onSuccess(results);
			// The cast assumes the manager yields a VersionResult, and no null check is made
			// before successDeal.
			VersionResult result =(VersionResult)results;
			activity.successDeal(result);
		}
	}
}
