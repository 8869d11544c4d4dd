/*
 * Fetches recommendation pages for RecommendFragment. getData chooses RecommendManager for type 0
 * and RecommendManager_NET otherwise, and posts with a new DataListener that captures the type of
 * that call. On success the listener initializes, appends to or refreshes the fragment's list
 * according to that type. Every error path runs the base handling and then errorDeal.
 */
package com.evrelin.client.home.controller;

import com.evrelin.base.vo.RecommendResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.home.fragment.RecommendFragment;
import com.evrelin.client.home.manager.RecommendManager;
import com.evrelin.client.home.manager.RecommendManager_NET;

import java.util.Map;

public class RecommendController {
	private RecommendFragment fragment;
	/**
	 *0：初始化，1：加载更多：2：刷新
	 */
	private int type = 0;

	public RecommendController(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Type 0 goes through RecommendManager, others through RecommendManager_NET. Each call gets
	 * its own listener, which keeps the type of that call for its answer.
	 */
	public void getData(Map<String, String> map,int type) {
		// Set before the listener is built, because DataListener reads this field in its field
		// initializer.
		this.type = type ;
		if(type == 0){
			ActionController.postDate((BaseActivity) fragment.getActivity(),
					RecommendManager.class, map, new DataListener(
							(BaseActivity) fragment.getActivity()));
		}else{
			ActionController.postDate((BaseActivity) fragment.getActivity(),
					RecommendManager_NET.class, map, new DataListener(
							(BaseActivity) fragment.getActivity()));
		}
	}

	private class DataListener extends BaseResultListener {
		/**
		 * A copy is taken per call, so overlapping load-more and refresh requests each reach their
		 * own screen method.
		 */
		private int type = RecommendController.this.type;

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			RecommendResult data = (RecommendResult)result;
			// The success part goes on without a null check, and types outside 0 to 2 are ignored.
			switch(type){
			case 0:
				fragment.initScreen(data.getSuccess());
				break;
			case 1:
				fragment.loadMoreScreen(data.getSuccess());
				break;
			case 2:
				fragment.refreshSrceen(data.getSuccess());
				break;
			}
			
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			fragment.errorDeal();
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
