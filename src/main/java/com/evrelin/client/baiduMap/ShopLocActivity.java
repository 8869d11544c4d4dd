/*
 * Shows one shop on a Baidu map and opens navigation from the user's current position to it.
 * onCreate reads lat, lng, title and address from the intent extras and calls init, which wires
 * the views and starts location updates. It then asks GeoCoder for a reverse geocode whose result
 * places the shop marker. Each fix stores the user's position in the static AppData.mLatLng. The
 * arrive button needs that value together with latLng, and opens the native Baidu Map app when it
 * is installed or web navigation otherwise.
 */
package com.evrelin.client.baiduMap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.uitl.SystemTool;

import java.net.URISyntaxException;

public class ShopLocActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {

	private RelativeLayout rl_back;
	private LocationClient mLocationClient;
	private ImageView iv_location;
	private TextView tv_title;
	private ImageView iv_arrive;
	/**
	 * Shop position from the extras; it stays null when the activity starts without extras, which
	 * the arrive button checks.
	 */
	private LatLng latLng;
	private String title;
	private String address;

	private TextView tv_address;

	/**
	 * 地图定位工具
	 */
	GeoCoder mSearch = null;
	/**
	 * 设置地图
	 */
	BaiduMap mBaiduMap = null;
	/**
	 * Set in init and nulled in onDestroy; the location listener treats null as a destroyed map.
	 */
	MapView mMapView = null;

	/**
	 * 监听当前的位置信息
	 */
	private MyLocationListener myListener = new MyLocationListener();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_location);
		// Without extras a toast is shown, and the map is set up with no shop marker or latLng.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing lat or lng extra defaults to "0", giving coordinate 0; a non-numeric
			// string throws NumberFormatException.
			double lat = Double.parseDouble(bundle.getString("lat", "0"));
			double lng = Double.parseDouble(bundle.getString("lng", "0"));
			latLng = new LatLng(lat, lng);

			title = bundle.getString("title");
			address = bundle.getString("address");

			// init must run before reverseGeoCode, since it creates mSearch and registers this
			// activity as its listener.
			init();
			LatLng ptCenter = new LatLng(lat, lng);
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));

		} else {

			showToast("数据出现问题，请稍后再试");
			// init still runs so that onPause, onResume and onDestroy find mMapView,
			// mLocationClient and mSearch, which they use without null checks.
			init();
		}

	}

	/**
	 * Binds the views and click handlers, creates the map, geocoder and location client, and
	 * starts updates; it runs once, from onCreate.
	 */
	private void init() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		iv_location = (ImageView) findViewById(R.id.iv_location);
		iv_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button stays disabled until the next callback reaches MyLocationListener,
				// which re-enables it.
				iv_location.setEnabled(false);
				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.requestLocation();
				}

			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_address = (TextView) findViewById(R.id.tv_address);
		// Without extras title and address are null, and the TextViews then show empty text.
		tv_title.setText(title);
		tv_address.setText(address);
		iv_arrive = (ImageView) findViewById(R.id.iv_arrive);
		iv_arrive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Navigation needs both the user's fix and the shop position; if either is null
				// only an error toast is shown.
				if (AppData.mLatLng == null||latLng==null) {
					showToast("地理信息有错误");
				}else {
					// The native route is used only when SystemTool reports the Baidu Map package
					// as installed; otherwise the web route opens.
					if (!SystemTool.isAvilible(ShopLocActivity.this, "com.baidu.BaiduMap")) {
						startWebNavi();
					}else {
						startNavi();
					}
				}
			}
		});

		// mSearch is created and bound here before onCreate calls reverseGeoCode on it.
		mBaiduMap = mMapView.getMap();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap.setMyLocationEnabled(true);

		mLocationClient = new LocationClient(this);

		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		mMapView.showZoomControls(false);
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocationClient.setLocOption(option);
		// From now on fixes reach myListener, which fills AppData.mLatLng for the arrive button.
		mLocationClient.start();

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finishAnim(ShopLocActivity.this);
			}
		});

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	/**
	 * 根据经纬度信息获取当前地址信息
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code other than NO_ERROR shows a toast and leaves the map
		// unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 抱歉，未能找到结果
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}

		// Clearing first keeps a single shop marker even if a result arrives more than once.
		mBaiduMap.clear();

		// The marker goes at the location reported by the geocode result, and the map then centres
		// on it without animation.
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_marka)));

		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Stops updates and destroys the map and geocoder; mMapView is nulled so any later fix is
		// dropped by the listener's check.
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mSearch.destroy();
		mMapView = null;
		super.onDestroy();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Runs before the null check, so the locate button is re-enabled on every callback,
			// even one with a null fix.
			iv_location.setEnabled(true);
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Stored in the static AppData.mLatLng, which both navigation paths read as the start
			// point.
			AppData.mLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(AppData.mLatLng);
			mBaiduMap.animateMapStatus(u);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back-key event is handled, by finishAnim; repeats and other keys fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishAnim(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 启动百度地图导航(Native)
	 */
	private void startNavi() {

		// 构建 导航参数
		Intent intent = null;
		try {
			// Builds an intent URI for the Baidu Map app, with the origin from AppData.mLatLng and
			// the destination from latLng, each written as latitude,longitude, e.g.
			// latlng:30.5,114.3.
			intent = Intent
					.getIntent("intent://map/direction?origin=latlng:"+AppData.mLatLng.latitude+","+AppData.mLatLng.longitude+"|name=起点&destination="
							+ "latlng:"
							+ latLng.latitude
							+ ","
							+ latLng.longitude
							+ "|name=终点&src=ExampleCo|ExampleApp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		startActivity(intent); // 启动调用
	}

	/**
	 * 启动百度地图导航(Web)
	 */
	private void startWebNavi() {
		// 我的位置
		LatLng pt1 = AppData.mLatLng;
		// 目标位置
		LatLng pt2 = latLng;
		// 构建 导航参数
		NaviPara para = new NaviPara();
		// The user's fix is the start point and the shop is the end point; the arrive handler has
		// already checked that both are non-null.
		para.startPoint = pt1;
		para.endPoint = pt2;
		
		// Opens the route in a web page through the Baidu map SDK, for devices without the native
		// app.
		BaiduMapNavigation.openWebBaiduMapNavi(para, ShopLocActivity.this);
	}
	
}
