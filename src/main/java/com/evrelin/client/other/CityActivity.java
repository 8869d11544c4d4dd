/*
 * Shows a grid of cities loaded by CityController and lets the user take the current city from a
 * one-shot Baidu location fix. onCreate builds the views, asks the controller for data and shows
 * AppData.currCity. The controller's result comes back through success, which creates the adapter
 * on the first call and refills it afterwards. Tapping the relocate text starts the location
 * client, and MyLocationListenner writes the found city, its id and the coordinates into AppData
 * and preferences, then posts to handler to update the label.
 */
package com.evrelin.client.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.example.kumi.R;
import com.evrelin.base.vo.city.CityResult;
import com.evrelin.base.vo.city.CityVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.other.adapter.CityAdapter;
import com.evrelin.client.other.controller.CityController;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilKumi;
import com.evrelin.client.view.LeftGridView;

import java.util.List;

public class CityActivity extends BaseActivity implements View.OnClickListener {
	private TextView			tv_city, tv_again_location;
	private LeftGridView		lgv_city;
	private ImageView			iv_back;
	private CityController		controller;
	private CityAdapter			adapter;
	private LocationClient		mLocationClient;
	private MyLocationListenner listenner	= new MyLocationListenner();
	private LocationClientOption option;
	private String				localCity;
	/**
	 * Created with the activity, so messages posted here are handled on that thread; what 0 shows
	 * the failure text, 1 shows localCity, and any other value is ignored.
	 */
	private Handler				handler		= new Handler() {
												@Override
												public void handleMessage(Message msg) {
													int action = msg.what;
													switch (action) {
													case 0:
														// 定位失败
														tv_city.setText("定位失败，请检查位置服务");
														break;
													case 1:
														tv_city.setText(localCity);
														break;
													}
												}
											};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		init();
		controller = new CityController(this);
		controller.getData();
		tv_city.setText(AppData.currCity);
	}

	/**
	 * 定位当前城市
	 */
	private void locationCity() {
		// Built only on the first relocate tap, so later taps reuse this client and its already
		// registered listener instead of registering again.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(listenner);
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); // 电池节省定位方式

		option.setOpenGps(true); // 开启gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void init() {
		tv_again_location = (TextView) findViewById(R.id.tv_again_location);
		tv_city = (TextView) findViewById(R.id.tv_city);
		lgv_city = (LeftGridView) findViewById(R.id.lgv_city);
		tv_again_location.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back:
			finishAnim(this);
			break;
		case R.id.tv_again_location:
			// The listener stops the client after each fix, so a later tap must start it again
			// before asking for a new location.
			if (mLocationClient != null) {
				mLocationClient.start();
				mLocationClient.requestLocation();
			} else {
				locationCity();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishAnim(this);
	}

	/**
	 * @Description 百度地图定位
	 */
	private class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (StrUtil.isEmpty(location.getCity())) {
				handler.sendEmptyMessage(0);
			} else {
				// The city and its id are stored only after success has filled the adapter,
				// because the id comes from adapter.getCityId; a fix that arrives earlier updates
				// the coordinates only and leaves the label unchanged.
				if (adapter != null) {
					// isRefresh records whether the located city differs from the stored one, e.g.
					// stored A and located B gives true, while located A again gives false.
					if (TextUtils.equals(AppData.currCity, location.getCity())) {
						// 不需要刷新
						AppData.isRefresh = false;
					} else {
						// 需要刷新
						AppData.isRefresh = true;
					}
					AppData.currCity = location.getCity();
					UtilKumi.savePreference("currCity", AppData.currCity);
					localCity = location.getCity();
					handler.sendEmptyMessage(1);
					AppData.currCityID = adapter.getCityId(AppData.currCity);
					UtilKumi.savePreference("currCityID", AppData.currCityID);
				}
			}
			// Coordinates are stored even when the city name came back empty.
			AppData.mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			// 一次定位，用完就销毁
			mLocationClient.stop();
		}
	}

	public void success(CityResult cityResult) {
		if (cityResult.getSuccess() != null && cityResult.getSuccess().getList() != null) {
			List<CityVO> data = cityResult.getSuccess().getList();
			// The first result creates and attaches the adapter; later results swap the list in
			// place and redraw.
			if (adapter == null) {
				adapter = new CityAdapter(this, data);
				lgv_city.setAdapter(adapter);
			} else {
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
