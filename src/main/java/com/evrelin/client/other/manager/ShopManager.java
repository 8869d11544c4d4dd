/*
 * Loads a shop's goods list on a background thread, sending a stored copy first and then the web
 * result. The store key is the endpoint plus the id from map, so each id keeps its own copy, while
 * the web call gets the bare endpoint string.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.ShopResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

/**
 * @商铺列表
 */
public class ShopManager extends BaseManager {
	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "goodsinfo.php";

			ShopResult result = null;

			@Override
			public void run() {
				try {
					result = (ShopResult) getResultLocal(url + map.get("id"),
							ShopResult.class);// 先取本地的
					// Skipped when success is null, so the listener then sees only the web
					// outcome.
					if (result != null && result.getSuccess() != null) {
						sendDataSuccess(result, resultListener);
					}
					result = getResultWeb(url, ShopResult.class, resultListener);
					if (result != null) {
						if (result.getCode() == 0) {
							sendDataSuccess(result, resultListener);
							setResultLocal(url + map.get("id"),
									UtilGsonTransform.toJson(result));
						} else {
							sendDataFailure(result, resultListener);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
