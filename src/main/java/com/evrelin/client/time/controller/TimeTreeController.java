/*
 * Fetches memory records with one of two list managers and hands the result to TimeActivity
 * according to a request type. Type 0 uses TimeListManager and fills the screen. Any other type
 * uses TimeListManager_NET, where 1 appends more and 2 refreshes.
 */
package com.evrelin.client.time.controller;

import com.evrelin.base.vo.time.TimeTreeResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.time.TimeActivity;
import com.evrelin.client.time.manager.TimeListManager;
import com.evrelin.client.time.manager.TimeListManager_NET;

import java.util.Map;

/**
 * <p>Title: 微记录业务处理</p>
 */
public class TimeTreeController {
	/**
	 * Stores the type of the latest getData call, which the listener reads when a reply arrives.
	 * An earlier request answered after a later call is therefore handled with the later type.
	 */
	private int type = 0;
	private TimeActivity activity;
	
	public TimeTreeController(TimeActivity activity) {
		this.activity = activity;
	}
	public void getData (Map<String,String> map,int type){
		this.type = type;
		if(type==0){
			ActionController.postDate(activity, TimeListManager.class, map, new DataCallBackListener(activity));
		}else{
			ActionController.postDate(activity, TimeListManager_NET.class, map, new DataCallBackListener(activity));
		}
		
	}
	
	
	/**
	 * 获取微记录接口回调
	 */
	private class DataCallBackListener extends BaseResultListener {

		public DataCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object resut) {
			TimeTreeResult tree = (TimeTreeResult)resut;
			// For types other than 0, 1 and 2, a request is sent but its result is not used.
			switch (type) {
			case 0:
				activity.initScreen(tree);
				break;
			case 1:
				activity.loadMore(tree);
				break;
			case 2:
				activity.refreshScreen(tree);
				break;
			}
			
		}
		@Override
		public void onFailure(String code) {
			super.onFailure(code);
		}
	}
}
