/*
 * Requests shop data through ShopManager and fills the ShopActivity screen with the reply. getData
 * posts the parameters with a private listener, and only a reply whose success part is non-null
 * reaches initScreen.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.ShopResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.ShopActivity;
import com.evrelin.client.other.manager.ShopManager;

import java.util.Map;

public class ShopController {
	private ShopActivity activity;
	
	public ShopController(ShopActivity activity){
		this.activity = activity;
	}
	
	public void getData(Map<String,String> param){
		ActionController.postDate(activity, ShopManager.class, param, new DataListener(activity));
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
			ShopResult result =(ShopResult)results;
			// A null success part is dropped silently, and the error callbacks below add nothing
			// to the base listener, so on failure the screen is left as it was.
			if(result.getSuccess()!=null){
				activity.initScreen(result.getSuccess());
			}
		}
		
		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
		}
		
		@Override
		public void onServerError(String msg) {
			super.onServerError(msg);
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
