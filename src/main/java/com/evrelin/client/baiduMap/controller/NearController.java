/*
 * Sends a nearby-data request through ActionController with NearManager and the caller's parameter
 * map, then reports the outcome to whichever host built the controller. Each constructor sets only
 * one host, fragment or activity, and the other stays null, so every branch tests fragment to pick
 * the target. The inner listener passes a non-null success payload to the host's initScreen and
 * calls the host's callBack on success and on every error path.
 */
package com.evrelin.client.baiduMap.controller;

import com.evrelin.base.vo.NearResult;
import com.evrelin.client.baiduMap.NearActivity;
import com.evrelin.client.baiduMap.manager.NearManager;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.home.fragment.NearFragment;

import java.util.Map;

/**
 * 周围
 *
 */
public class NearController {
    private NearFragment fragment;
    private NearActivity activity;

    public NearController(NearFragment fragment) {
        this.fragment = fragment;
    }

    public NearController(NearActivity activity) {
        this.activity = activity;
    }

    /**
     * The map is forwarded unchanged as the request parameters. In the fragment case the
     * fragment's host activity is cast to BaseActivity, so the fragment must be attached to a
     * BaseActivity when this runs.
     */
    public void getData(Map<String, String> map) {
        if (fragment == null) {
            ActionController.postDate(activity, NearManager.class, map, new DataListener(activity));
        } else {
            ActionController.postDate(((BaseActivity) fragment.getActivity()), NearManager.class, map, new DataListener(((BaseActivity) fragment.getActivity())));
        }
    }

    /**
     * Inner class, so it reads the controller's fragment and activity fields when a callback
     * fires, not when the listener is built.
     */
    private class DataListener extends BaseResultListener {
        public DataListener(BaseActivity act) {
            super(act);
        }

        @Override
        public void onSuccess(Object result) {
            NearResult nearResult = (NearResult) result;
            if (fragment != null) {
                // initScreen is skipped when the response has no success payload, but callBack
                // still runs below.
                if (nearResult.getSuccess() != null) {
                    fragment.initScreen(nearResult.getSuccess());
                }
                fragment.callBack();
            } else {
                if (nearResult.getSuccess() != null) {
                    activity.initScreen(nearResult.getSuccess());
                }
                activity.callBack();
            }
        }

        @Override
        public void onFailure(String result) {
            // The base class handles the failure first, then the host is told the request has
            // ended.
            super.onFailure(result);
            if (fragment != null) {
                fragment.callBack();
            } else {
                activity.callBack();
            }
        }

        @Override
        public void onServerError(String result) {
            super.onServerError(result);
            if (fragment != null) {
                fragment.callBack();
            } else {
                activity.callBack();
            }
        }

        @Override
        public void onNetError() {
            super.onNetError();
            if (fragment != null) {
                fragment.callBack();
            } else {
                activity.callBack();
            }
        }

        @Override
        public void onUrlError() {
            super.onUrlError();
            if (fragment != null) {
                fragment.callBack();
            } else {
                activity.callBack();
            }
        }

        @Override
        public void onConnectionError() {
            super.onConnectionError();
            if (fragment != null) {
                fragment.callBack();
            } else {
                activity.callBack();
            }
        }
    }
}
