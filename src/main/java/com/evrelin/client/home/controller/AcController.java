/*
 * Requests activity data for AcFragment and routes the answer back to it. getData picks a manager
 * class by type and posts through ActionController with a new DataListener. The listener remembers
 * the type of its own call. On success it initializes, appends to or refreshes the fragment's
 * screen, or clears the screen when the result has no success part. Every error callback runs the
 * base handling first and then closes the fragment's refresh indicator.
 */
package com.evrelin.client.home.controller;

import com.evrelin.base.vo.AcResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.home.fragment.AcFragment;
import com.evrelin.client.home.manager.AcManager;
import com.evrelin.client.home.manager.AcManager_NET;

import java.util.Map;

public class AcController {
	private AcFragment fragment;
	/**
	 *0：初始化，1：加载更多：2：刷新
	 */
	private int type = 0;

	public AcController(AcFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Type 0 goes through AcManager, any other value through AcManager_NET. Each listener keeps the
	 * type of its own call, so a later call does not change how an earlier pending answer is
	 * routed.
	 */
	public void getData(Map<String, String> map,int type) {
		// Must run before the listener is created, because DataListener copies this field in its
		// initializer.
		this.type = type ;
		if(type == 0){
			ActionController.postDate((BaseActivity) fragment.getActivity(),
					AcManager.class, map, new DataListener(
							(BaseActivity) fragment.getActivity()));
		}else{
			ActionController.postDate((BaseActivity) fragment.getActivity(),
					AcManager_NET.class, map, new DataListener(
							(BaseActivity) fragment.getActivity()));
		}
	}

	private class DataListener extends BaseResultListener {
		/**
		 * Copied at construction, so for a call with type 2 this stays 2 even if getData with type
		 * 1 is made before the answer arrives.
		 */
		private int type = AcController.this.type;

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			AcResult data = (AcResult)result;
			if(data.getSuccess()!= null){
				// Types other than 0, 1 and 2 leave the screen unchanged.
				switch(type){
				case 0:
					fragment.initScreen(data.getSuccess());
					break;
					case 1:
						fragment.LoadMoreScreen(data.getSuccess());
						break;
					case 2:
						fragment.refreshScreen(data.getSuccess());
						break;
				}
			}else{
				fragment.clearScreen();
			}						
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			fragment.closeRefresh();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
			fragment.closeRefresh();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			fragment.closeRefresh();
		}

		@Override
		public void onNetError() {
			super.onNetError();
			fragment.closeRefresh();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
			fragment.closeRefresh();
		}

	}

}
