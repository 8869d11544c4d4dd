/*
 * Drives three network requests for the search screen and routes their replies back to the
 * SearchActivity that owns this controller. Each public method hands ActionController.postDate a
 * manager class, the request parameters and a private listener, and that listener's callbacks call
 * back into the activity. The general-search listener reads the type field set by getSearchData to
 * decide whether the reply fills, refreshes or extends the list, so that field must be written
 * before the request is posted.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.AcResult;
import com.evrelin.base.vo.LXResult;
import com.evrelin.base.vo.SearchKeyResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.SearchActivity;
import com.evrelin.client.other.manager.LXSearchManager;
import com.evrelin.client.other.manager.SearchKeyManager;
import com.evrelin.client.other.manager.SearchManager;

import java.util.Map;

public class SearchKeyController {
	public SearchActivity activity;
	
	/**
	 * List mode for the general search reply: 0 fills, 1 refreshes, 2 appends. It holds the value
	 * from the latest getSearchData call, so a reply is dispatched by whichever mode was set last.
	 */
	private int type;
	
	public SearchKeyController(SearchActivity activity){
		this.activity = activity;
	}
	
	public void getKeyData(){
		// The key list takes no parameters, so null is passed as the request map.
		ActionController.postDate(activity, SearchKeyManager.class, null, new KeyDataListener(activity));
	}
	
	public void getSearchData(Map<String,String> param,int type){
		// Stored before posting so DataListener can read it when the reply arrives.
		this.type = type;
		ActionController.postDate(activity, SearchManager.class, param, new DataListener(activity));
	}
	
	public void getLxData(Map<String,String> param){
		ActionController.postDate(activity, LXSearchManager.class, param, new LXDataListener(activity));
	}
	
	/**
	 * 通告搜索联网接口回调
	 *
	 */
	private class DataListener extends BaseResultListener{

		public DataListener(BaseActivity act) {
			super(act);
		}
		
		@Override
		public void onStart() {
			super.onStart();
			activity.startLoad();
		}
		
		@Override
		public void onSuccess(Object results) {
			AcResult result =(AcResult)results;
			// A reply whose success part is null, or any type other than 0, 1 or 2, leaves the
			// list untouched.
			if(result.getSuccess()!=null){
				switch(type){
				case 0:
					activity.initAcList(result.getSuccess());
					break;
				case 1:
					activity.refreshAcList(result.getSuccess());
					break;
				case 2:
					activity.loadAcList(result.getSuccess());
					break;
				}
			}
		}
		
		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			// Every error path runs the base handling and then errorDeal, so each kind of failure
			// gets the same screen-side handling.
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
	
	
	/**
	 * 搜索关键字联网接口回调
	 *
	 */
	private class KeyDataListener extends BaseResultListener{

		public KeyDataListener(BaseActivity act) {
			super(act);
		}
		
		@Override
		public void onSuccess(Object results) {
			SearchKeyResult result =(SearchKeyResult)results;
			if(result.getSuccess()!=null){
				activity.initKeyScreen(result.getSuccess());
			}
		}
		
		/**
		 * Error callbacks here only defer to the base listener; the activity is not told when
		 * loading keys fails.
		 */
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
	
	
	/**
	 * LX搜索联网接口回调
	 *
	 */
	private class LXDataListener extends BaseResultListener{

		public LXDataListener(BaseActivity act) {
			super(act);
		}
		
		@Override
		public void onStart() {
			super.onStart();
			
		}
		
		@Override
		public void onSuccess(Object results) {
			super.onSuccess(results);
			// Unlike the other listeners, the whole result is handed on without checking its
			// success part for null.
			LXResult result = (LXResult)results;
			activity.LxSearchSuccess(result);
		}
		
		@Override
		public void onFailure(String msg) {
			super.onFailure(msg);
			activity.LxSearchError();
		}
		
		@Override
		public void onServerError(String msg) {
			super.onServerError(msg);
			activity.LxSearchError();
		}
		
		@Override
		public void onNetError() {
			super.onNetError();
			activity.LxSearchError();
		}
		
		@Override
		public void onUrlError() {
			super.onUrlError();
			activity.LxSearchError();
		}
		
		@Override
		public void onConnectionError() {
			super.onConnectionError();
			activity.LxSearchError();
		}
	}
}
