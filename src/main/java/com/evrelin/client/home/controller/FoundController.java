/*
 * Loads the discovery page for FoundFragment: getData posts through ActionController with
 * FoundManager when flag is 0 and FoundManager_NET otherwise. One DataListener is created on the
 * first call and reused for every later call, so it stays bound to the activity the fragment had
 * then. On success the whole FoundData goes to initScreen, and each error path ends in errorDeal.
 */
package com.evrelin.client.home.controller;

import com.evrelin.base.vo.found.FoundData;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.home.fragment.FoundFragment;
import com.evrelin.client.home.manager.FoundManager;
import com.evrelin.client.home.manager.FoundManager_NET;

import java.util.Map;

public class FoundController {
	private FoundFragment fragment;
	private DataListener listener ;

	public FoundController(FoundFragment fragment) {
		this.fragment = fragment;
	}

	public void getData(Map<String, String> map,int flag) {
		// The first call needs the fragment attached to an activity, since the listener is built
		// from fragment.getActivity().
		if(null == listener){
			listener = new DataListener(
					(BaseActivity) fragment.getActivity());
		}
		
		if(flag == 0){
				ActionController.postDate((BaseActivity) fragment.getActivity(),
						FoundManager.class, map, listener);		
		}else{
				ActionController.postDate((BaseActivity) fragment.getActivity(),
						FoundManager_NET.class, map, listener);		
		}	
	}

	private class DataListener extends BaseResultListener {
		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			FoundData data = (FoundData) result;
			fragment.initScreen(data);
		}

		@Override
		public void onFailure(String result) {
			// Unlike the other error callbacks, this one skips the base handler and only calls
			// errorDeal.
			fragment.errorDeal();
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			fragment.errorDeal();
		}

		@Override
		public void onNetError() {
			super.onNetError();
			fragment.errorDeal();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
			fragment.errorDeal();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
			fragment.errorDeal();
		}
	}
}
