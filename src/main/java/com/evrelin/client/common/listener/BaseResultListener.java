/*
 * Default IResultListener that shows each failure as a toast on the given activity and ignores
 * start and success, so subclasses override only the callbacks they need.
 */
package com.evrelin.client.common.listener;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.IResultListener;

public class BaseResultListener implements IResultListener {

	private BaseActivity baseActivity;

	public BaseResultListener(BaseActivity act) {
		this.baseActivity = act;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(Object object) {

	}

	@Override
	public void onFailure(String data) {
		// A null message, such as a result with no error text sent through sendDataFailure, gets a
		// generic network notice instead.
		if(data!=null)
		{ 
		    baseActivity.showToast(data);
		}
		else 
		{
		    baseActivity.showToast("网络异常");
		}
	}

	@Override
	public void onServerError(String data) {
	     baseActivity.showToast(data);
	}

	@Override
	public void onNetError() {
	      baseActivity.showToast("网络不给力");
	}

	@Override
	public void onUrlError() {
		 baseActivity.showToast("访问地址url错误");
	}

	@Override
	public void onConnectionError() {
		baseActivity.showToast("您的网络不佳，请重试");
	}
}
