/*
 * Fetches nearby data from near.php on a new background thread and routes the parsed NearResult to
 * the listener.
 */
package com.evrelin.client.baiduMap.manager;

import com.evrelin.base.vo.NearResult;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.common.manager.BaseManager;

/**
 * 周围
 *
 */
public class NearManager extends BaseManager {

    @Override
    public void onExecute(final IResultListener resultListener) {
        new Thread() {
            String url = "near.php";
            NearResult result = null;

            @Override
            public void run() {
                result = getResultWeb(url, NearResult.class, resultListener);
                if (result != null) {
                    // Code 0 counts as success and any other code as failure. A null result sends
                    // nothing from this method.
                    if (result.getCode() == 0) {
                        sendDataSuccess(result, resultListener);
                    } else {
                        sendDataFailure(result, resultListener);
                    }
                }
            }
        }
                .start();
    }
}
