// Stand-in for the Baidu Map SDK's BaiduMapNavigation: web navigation opens nothing.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
	}
}
