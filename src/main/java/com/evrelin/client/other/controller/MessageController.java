/*
 * Fetches the message list for MessageActivity. getData picks the manager by type and posts no
 * parameters. DataListener sends a non-null success payload to initScreen. Every error kind goes
 * to errorDeal after the base handling.
 */
package com.evrelin.client.other.controller;

import com.evrelin.base.vo.MessageResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.other.MessageActivity;
import com.evrelin.client.other.manager.MessageManager;
import com.evrelin.client.other.manager.MessageManager_NET;

/**
 *
 * <pre>
 * 消息列表Controller
 * </pre>
 */
public class MessageController {

	private MessageActivity activity;

	public MessageController(MessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Type 0 selects MessageManager, and any other value, including negatives, selects
	 * MessageManager_NET. Both paths pass a null parameter map and share one listener, so both
	 * managers must produce a MessageResult for the cast in onSuccess.
	 */
	public void getData( int type) {
		if (type == 0) {
			ActionController.postDate(activity, MessageManager.class, null,
					new DataListener(activity));
		} else {
			ActionController.postDate(activity, MessageManager_NET.class, null,
					new DataListener(activity));
		}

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
			MessageResult messageResult = (MessageResult) result;
			// A null payload from getSuccess leaves the screen untouched and reports no error.
			if (messageResult.getSuccess() != null) {
				activity.initScreen(messageResult.getSuccess());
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
}
