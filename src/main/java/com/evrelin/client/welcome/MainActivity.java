/*
 * Splash screen. On create it prepares shared preferences and app data, sets the default activity
 * transition animations, loads the saved uid into AppData and starts a location request whose
 * first result is stored in AppData.mLatLng. Two seconds later the handler opens HomeActivity if
 * the isFirst flag is set, or sets it and opens GuiPagerActivity, finishing the splash either way.
 * The location request and the timer run independently, so navigation does not wait for a location
 * fix.
 */
package com.evrelin.client.welcome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.uitl.UtilIntent;
import com.evrelin.client.uitl.UtilKumi;
import com.evrelin.client.uitl.UtilSPutil;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity {
	private LocationClient mLocationClient;
	private LocationClientOption option;
	private MyLocationListenner listenner = new MyLocationListenner();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		UtilKumi.genPreferences();
		AppData.initCity();
		UtilIntent.INTENT_DEFAULT_ENTER_ANIM = R.anim.push_right_in;
		UtilIntent.INTENT_DEFAULT_EXIT_ANIM = R.anim.push_left_out;
		UtilIntent.FINISH_DEFAULT_ENTER_ANIM = R.anim.push_left_in;
		UtilIntent.FINISH_DEFAULT_EXIT_ANIM = R.anim.push_right_out;
		// Falls back to the default given here when no uid is stored.
		String uid = UtilSPutil.getInstance(MainActivity.this).getString("uid", "");
		AppData.uid = uid;
		MobclickAgent.setDebugMode(true);
		locationCity();
		// The delayed message drives navigation; handleMessage ignores its what value.
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// True once an earlier launch has passed through the else branch below.
			boolean isFirst = UtilSPutil.getInstance(MainActivity.this).getBoolean("isFirst", false);
			if (isFirst) {
				intent(HomeActivity.class);
				finish();
			} else {
				UtilSPutil.getInstance(MainActivity.this).setBoolean("isFirst", true);
				intent(GuiPagerActivity.class);
				finish();
			}
		}
	};

	private void locationCity() {
		mLocationClient = new LocationClient(this.getApplicationContext());
		mLocationClient.registerLocationListener(listenner);
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		// Results arrive in listenner.onReceiveLocation.
		mLocationClient.start();
	}

	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			AppData.mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			// Stops after the first callback, so only one location is recorded per launch.
			mLocationClient.stop();
		}

	}
}
