/*
 * Fetches the city list through CityManager without a parameter map. On success the whole
 * CityResult goes to activity.success; a failure reaches only the base handler, and no activity
 * method is called.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.city.CityResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.CityActivity;
import com.evrelin.client.other.manager.CityManager;

public class CityController {
	private CityActivity activity;

	public CityController(CityActivity activity) {
		this.activity = activity;
	}

	public void getData() {
		// Null is passed as the map, so CityManager gets no request parameters from this call.
		ActionController.postDate(activity, CityManager.class, null,
				new DataListener(activity));
	}

	private class DataListener extends BaseResultListener {

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(Object result) {
			// The manager must produce a CityResult or this cast throws. The result object itself,
			// not its payload, is handed over.
			CityResult cityResult = (CityResult) result;
			activity.success(cityResult);
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
		}
	}

}
