/*
 * Sends the same four requests as the activity detail controller, aimed at ContentDetailsActivity:
 * load content through ContentDetailsManager, collect through Collect_Manager, check collected
 * state through IsCollect_Manager, and like through LikeManager. Each request goes through
 * ActionController.postDate with the caller's map and its own inner listener. Error callbacks call
 * the base handler first and then an activity method. Only the like request wraps a load dialog
 * around the call.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.AcDetailsResult;
import com.evrelin.base.vo.IsCollectResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.ContentDetailsActivity;
import com.evrelin.client.other.manager.Collect_Manager;
import com.evrelin.client.other.manager.ContentDetailsManager;
import com.evrelin.client.other.manager.IsCollect_Manager;
import com.evrelin.client.other.manager.LikeManager;

import java.util.Map;

public class ContentDetailsController {
	/**
	 * Every listener calls back into this activity, so one controller belongs to one screen.
	 */
	private ContentDetailsActivity activity;

	public ContentDetailsController(ContentDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * The response is expected to be an AcDetailsResult, the same result type the activity detail
	 * request uses.
	 */
	public void getData(Map<String, String> map) {
		ActionController.postDate(activity, ContentDetailsManager.class, map,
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
	 * Routes one content load: a non-null payload goes to initScreen, and all five error kinds go
	 * to errorDeal.
	 */
	private class DataListener extends BaseResultListener {

		public DataListener(BaseActivity act) {
			super(act);
		}

		@Override
		public void onSuccess(Object result) {
			AcDetailsResult acDetailsResult = (AcDetailsResult) result;
			// A null payload is skipped without calling errorDeal, so the screen receives neither
			// content nor an error signal.
			if (acDetailsResult.getSuccess() != null) {
				activity.initScreen(acDetailsResult.getSuccess());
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
	 * Opens the dialog in onStart and closes it in onSuccess, onFailure and onServerError only.
	 * Net, URL and connection errors reach just the base class and do not call likeError here.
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
			// The result is ignored and super.onSuccess is not called; the like outcome is
			// signalled only through likeSuccess.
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
	 * Shows no dialog. Success calls collectSuccess, and each of the five error kinds calls
	 * CollectError after the base handler.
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
			// The IsCollectResult payload goes unchecked to isCollectSuccess; each error kind
			// calls isCollectError.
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
