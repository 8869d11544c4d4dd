/*
 * Fetches the keyword list on a background thread. A stored copy, keyed by the endpoint string,
 * goes to the listener first. The web result follows, and on code 0 it replaces the stored copy,
 * so the listener can get two success calls in a row.
 */
package com.evrelin.client.other.manager;

import com.evrelin.base.vo.SearchKeyResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;
import com.evrelin.client.uitl.UtilGsonTransform;

/**
 * @导航搜索关键字列表
 */
public class SearchKeyManager extends BaseManager {
	@Override
	public void onExecute(final IResultListener resultListener) {
		new Thread() {
			String url = "searchlist.php";// 关键词接口
			SearchKeyResult result = null;

			@Override
			public void run() {
				try {
					// 先发本地缓存，再联网刷新
					result = (SearchKeyResult) getResultLocal(url, SearchKeyResult.class);
					// A stored copy counts only when its success field is set; otherwise the
					// listener hears nothing until the web call returns.
					if (result != null && result.getSuccess() != null) {
						sendDataSuccess(result, resultListener);
					}
					result = getResultWeb(url, SearchKeyResult.class, resultListener);
					if (result != null) {
						if (result.getCode() == 0) {
							sendDataSuccess(result, resultListener);
							setResultLocal(url,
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
