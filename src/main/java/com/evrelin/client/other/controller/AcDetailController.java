/*
 * Sends four network requests for a detail screen through ActionController.postDate: load the
 * details, collect, check whether the item is collected, and like. Each request pairs a manager
 * class and the caller's map with its own inner listener, and that listener reports back to the
 * AcDetailsActivity held by the controller. Error callbacks call the base handler first, then the
 * screen method. Only the like request shows a load dialog: it opens in onStart and closes in
 * onSuccess, onFailure and onServerError.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.AcDetailsResult;
import com.evrelin.base.vo.IsCollectResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.AcDetailsActivity;
import com.evrelin.client.other.manager.AcDetailManager;
import com.evrelin.client.other.manager.Collect_Manager;
import com.evrelin.client.other.manager.IsCollect_Manager;
import com.evrelin.client.other.manager.LikeManager;

import java.util.Map;

public class AcDetailController {
	/**
	 * This is the only target of every callback. The inner listeners read it directly, so one
	 * controller serves one screen.
	 */
	private AcDetailsActivity activity;

	public AcDetailController(AcDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * The map is passed through unchanged, and the response reaches DataListener as an
	 * AcDetailsResult.
	 */
	public void getData(Map<String, String> map) {
		ActionController.postDate(activity, AcDetailManager.class, map,
				new DataListener(activity));
	}

	/**
	 * 收藏
	 */
	public void collectData(Map<String, String> map) {
		ActionController.postDate(activity, Collect_Manager.class, map,
				new CollectListener(activity));
	}

	/**
	 * 判断是否收藏
	 */
	public void isCollect(Map<String, String> map) {
		ActionController.postDate(activity, IsCollect_Manager.class, map,
				new IsCollectListener(activity));
	}

	/**
	 * 点赞
	 */
	public void like(Map<String, String> map) {
		ActionController.postDate(activity, LikeManager.class, map,
				new LikeCallBackListener(activity));
	}

	/**
	 * Maps one detail load onto initScreen or errorDeal. Each of the five error kinds ends in
	 * errorDeal.
	 */
	private class DataListener extends BaseResultListener {

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			// The manager must yield an AcDetailsResult or this cast throws. getSuccess() is
			// passed on without a null check, so a null payload reaches initScreen.
			AcDetailsResult detailsResult = (AcDetailsResult) result;
			activity.initScreen(detailsResult.getSuccess());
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
	 * Only onStart, onSuccess, onFailure and onServerError are overridden. Net, URL and connection
	 * errors go to the base class alone, with no likeError call and no dialog removal here.
	 */
	private class LikeCallBackListener extends BaseResultListener {

		public LikeCallBackListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
			activity.showLoadDialog();
		}

		@Override
		public void onSuccess(Object result) {
			// super.onSuccess is not called and the result object is ignored; success is signalled
			// only through likeSuccess.
			activity.removeLoadDialog();
			activity.likeSuccess();
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.removeLoadDialog();
			activity.likeError();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.removeLoadDialog();
			activity.likeError();
		}
	}

	/**
	 * Shows no dialog. Every error kind after the base handler leads to CollectError, and success
	 * leads to collectSuccess.
	 */
	private class CollectListener extends BaseResultListener {

		public CollectListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(Object result) {
			activity.collectSuccess();
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.CollectError();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.CollectError();
		}

		@Override
		public void onNetError() {
			super.onNetError();
			activity.CollectError();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
			activity.CollectError();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
			activity.CollectError();
		}
	}

	private class IsCollectListener extends BaseResultListener {

		public IsCollectListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			// The payload of IsCollectResult is passed as is to isCollectSuccess. All five error
			// kinds go to isCollectError.
			IsCollectResult collectResult = (IsCollectResult) result;
			activity.isCollectSuccess(collectResult.getSuccess());
		}

		@Override
		public void onFailure(String result) {
			super.onFailure(result);
			activity.isCollectError();
		}

		@Override
		public void onServerError(String result) {
			super.onServerError(result);
			activity.isCollectError();
		}

		@Override
		public void onNetError() {
			super.onNetError();
			activity.isCollectError();
		}

		@Override
		public void onUrlError() {
			super.onUrlError();
			activity.isCollectError();
		}

		@Override
		public void onConnectionError() {
			super.onConnectionError();
			activity.isCollectError();
		}
	}

}
