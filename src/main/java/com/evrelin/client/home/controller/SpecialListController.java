/*
 * Drives SpecialListActivity: getData loads its list through SpecialListManager for type 0 or
 * SpecialListManager_NET otherwise, and like sends a like request through LikeManager.
 * DataListener reads the controller's type when the answer arrives and then initializes, appends
 * to or refreshes the activity's list. LikeCallBackListener reports the outcome of a like through
 * likeSuccess or likeError.
 */
package com.evrelin.client.home.controller;

import com.evrelin.base.vo.SpecialListResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.home.manager.SpecialListManager;
import com.evrelin.client.home.manager.SpecialListManager_NET;
import com.evrelin.client.other.SpecialListActivity;
import com.evrelin.client.other.manager.LikeManager;

import java.util.Map;

public class SpecialListController {
	private SpecialListActivity activity;
	private int type = 0 ;
	public SpecialListController(SpecialListActivity activity) {
		this.activity = activity;
	}
	
	public void getData(Map<String, String> map,int type) {
		// The listener does not copy this value, so each answer is routed by the type of the most
		// recent getData call. For example, a load-more answer that arrives after a refresh call
		// is handled as a refresh.
		this.type = type ;
		if(type == 0){
			ActionController.postDate(activity, SpecialListManager.class, map, new DataListener(
							activity));
		}else{
			ActionController.postDate(activity, SpecialListManager_NET.class, map, new DataListener(
							activity));
		}
	}
	
	public void like(Map<String, String> map) {
		ActionController.postDate(activity, LikeManager.class, map,
 new LikeCallBackListener(
				activity));
	}
	
	private class DataListener extends BaseResultListener{

		public DataListener(BaseActivity act) {
			super(act);
		}
		
		@Override
		public void onSuccess(Object result) {
			SpecialListResult data = (SpecialListResult)result;
			// A missing success part leaves the screen as it is, and nothing tells the activity.
			if(data.getSuccess()!= null){
				switch(type){
				case 0:
					activity.initScreen(data.getSuccess());
					break;
				case 1:
					activity.loadScreen(data.getSuccess());
					break;
				case 2:
					activity.refreshScreen(data.getSuccess());
					break;
				}
			}
			
		
		}
		
		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.errorDeal();
		}
		
		@Override
		public void onServerError(String result) {
			super.onServerError(result);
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
	/**
	 * Only success, failure and server errors reach the activity; net, URL and connection errors
	 * get the base handling alone.
	 */
	private class LikeCallBackListener extends BaseResultListener {
		public LikeCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			activity.likeSuccess();
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.likeError();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.likeError();
		}
	}

}
