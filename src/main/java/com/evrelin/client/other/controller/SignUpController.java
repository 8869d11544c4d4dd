/*
 * Posts sign-up parameters through SignUpManager and reports the outcome to SignUpActivity. The
 * listener ignores the reply's content: success only triggers successDeal, and each of the five
 * error callbacks runs the base handling and then errorDeal.
 */
package com.evrelin.client.other.controller;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.SignUpActivity;
import com.evrelin.client.other.manager.SignUpManager;

import java.util.Map;

public class SignUpController {
	private SignUpActivity activity;
	
	public SignUpController(SignUpActivity activity){
		this.activity = activity;
	}
	
	public void getData(Map<String,String> param){
		ActionController.postDate(activity, SignUpManager.class, param, new DataListener(activity));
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
			// The base onSuccess is not called here and results is never read, so any content in
			// the reply is discarded.
			activity.successDeal();
		}
		
		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			activity.errorDeal();
		}
		
		@Override
		public void onServerError(String msg) {
			super.onServerError(msg);
			activity.errorDeal();
		}
		
		@Override
		public void onNetError() {
			super.onNetError();
			activity.errorDeal();
		}
		
		@Override
		public void onUrlError() {
			super.onUrlError();
			activity.errorDeal();
		}
		
		@Override
		public void onConnectionError() {
			super.onConnectionError();
			activity.errorDeal();
		}
	}
}
