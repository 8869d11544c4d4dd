/*
 * Reacts to a connectivity broadcast by setting the shared AppData.isShow flag. When the mobile
 * data network is connected, it shows a toast and copies the stored "show" preference into the
 * flag; in every other case it sets the flag to true.
 */
package com.evrelin.client.common.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.uitl.UtilSPutil;

/*
    监听网络变化
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //获取系统的网络服务
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取GPRS网络状态
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        //获取WIFI网络状态
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //判断移动网络是否已连接
        if(mobNetInfo != null && mobNetInfo.isConnected()) {
            // Only this mobile-connected branch reads the preference, and it defaults to true when
            // "show" was never stored.
            Toast.makeText(context,"打开",1000).show();
            UtilSPutil utilSPutil = UtilSPutil.getInstance(context);
            boolean show = utilSPutil.getBoolean("show",true);
            if(show) {
                AppData.isShow = true;
            }else {
                AppData.isShow = false;
            }
        }else{
            AppData.isShow = true;
        }
    }
}
