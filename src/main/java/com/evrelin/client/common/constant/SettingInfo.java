/*
 * Keeps three user settings (first run, push and night push) in a single cached instance, mirrored
 * to UtilSPutil under the keys "First", "AcceptPush" and "AcceptPushAtNight". getInstance fills
 * the instance once from stored values. Each setter then updates the cached field and the store
 * together, so the two stay in step.
 */
package com.evrelin.client.common.constant;

import android.content.Context;

import com.evrelin.client.uitl.UtilSPutil;

/**
 * 设置信息
 */
public class SettingInfo {

    private Context context;

    private boolean first = true;

    private boolean acceptPush = true;

    private boolean acceptPushAtNight = false;

    private static SettingInfo instance;

    public SettingInfo(Context context) {
        this.context = context;
    }

    /**
     * The Context passed on the first call is kept for the life of the instance, and later calls
     * ignore their argument.
     */
    public static SettingInfo getInstance(Context context) {
        if (instance == null) {
            if (instance == null) {
                instance = new SettingInfo(context);
                instance.first = UtilSPutil.getInstance(context).getBoolean("First");
                instance.acceptPush =  UtilSPutil.getInstance(context).getBoolean("AcceptPush", true);
                instance.acceptPushAtNight = UtilSPutil.getInstance(context).getBoolean("AcceptPushAtNight");
            }
        }
        return instance;
    }

    public boolean isFirst() {
        // Reads the store on every call instead of the cached field, and defaults to true when
        // "First" was never written.
        return UtilSPutil.getInstance(context).getBoolean("First", true);
    }

    public void setFirst(boolean first) {
        this.first = first;
        UtilSPutil.getInstance(context).setBoolean("First", first);
    }

    public boolean isAcceptPush() {
        return acceptPush;
    }

    public void setAcceptPush(boolean acceptPush) {
        this.acceptPush = acceptPush;
        UtilSPutil.getInstance(context).setBoolean("AcceptPush", acceptPush);
    }

    public boolean isAcceptPushAtNight() {
        return acceptPushAtNight;
    }

    public void setAcceptPushAtNight(boolean acceptPushAtNight) {
        this.acceptPushAtNight = acceptPushAtNight;
        UtilSPutil.getInstance(context).setBoolean("AcceptPushAtNight", acceptPushAtNight);
    }
}
