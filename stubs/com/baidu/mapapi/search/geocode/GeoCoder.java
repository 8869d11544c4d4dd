// Stand-in for the Baidu Map SDK's GeoCoder: answers a reverse geocode later on the main thread with the point
// it was asked about (NO_ERROR); nothing after destroy().
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
