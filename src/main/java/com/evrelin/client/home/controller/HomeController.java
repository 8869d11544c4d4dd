/*
 * Loads the home screen for HomeFragment: getData posts through ActionController with HomeManager
 * when flag is 0 and HomeManager_NET otherwise, always with the same DataListener. That listener
 * is made on the first call from the fragment's activity and kept for later calls. On success the
 * HomeResult's success part goes to updateScreen, and each failure path ends in errorDeal.
 */
package com.evrelin.client.home.controller;

import com.evrelin.base.vo.HomeResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.home.fragment.HomeFragment;
import com.evrelin.client.home.manager.HomeManager;
import com.evrelin.client.home.manager.HomeManager_NET;

import java.util.Map;

public class HomeController {

	private HomeFragment fragment;
	private DataListener listener ;

	public HomeController(HomeFragment fragment) {
		this.fragment = fragment;
	}

	public void getData(Map<String, String> map,int flag) {
		if(null == listener){
			listener = new DataListener((BaseActivity) fragment.getActivity());
		}
		
		if(flag == 0){
			ActionController.postDate((BaseActivity) fragment.getActivity(), HomeManager.class, map,
					listener);
		}else{
			ActionController.postDate((BaseActivity) fragment.getActivity(), HomeManager_NET.class, map,
					listener);
		}
		
	}

	private class DataListener extends BaseResultListener {

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			HomeResult homeResult = (HomeResult) result;
			// No null check is made first, so the fragment receives whatever the result holds.
			fragment.updateScreen(homeResult.getSucess());
		}

		@Override
		public void onFailure(String result) {
			// The base onFailure is not called here, so only the fragment's error handling runs.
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
