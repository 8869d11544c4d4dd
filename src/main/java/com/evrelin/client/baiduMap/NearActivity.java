/*
 * Shows a Baidu map centred on the user's position with one marker per nearby activity, and opens
 * an AcDialog when a marker is tapped. onCreate sets up the map and starts a LocationClient. Each
 * fix reaching MyLocationListenner recentres the map, signs a request with a timestamp and an MD5
 * value, and passes it to NearController.getData. initScreen takes a NearVO and rebuilds the
 * marker, position and AcBean lists, which share indexes. callBack re-enables the locate button
 * that onClick disables.
 */
package com.evrelin.client.baiduMap;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.kumi.R;
import com.evrelin.base.vo.AcBean;
import com.evrelin.base.vo.NearVO;
import com.evrelin.client.baiduMap.controller.NearController;
import com.evrelin.client.baiduMap.dialog.AcDialog;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.uitl.UtilMD5Encryption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearActivity extends BaseActivity implements View.OnClickListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private LocationClient mLocClient;
	private ImageView location_img;
	/**
	 * Registered with mLocClient in onCreate; every fix it receives sends a new data request.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private NearController controller;
	/**
	 * One parameter map reused across fixes; each fix overwrites lat, lng, _t_ and _s_ before the
	 * request.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private AcDialog acDialog;
	/**
	 * markList, latLngs and acList stay index-aligned: entry i of each describes the same
	 * activity, which the marker click handler relies on.
	 */
	private List<Marker> markList = new ArrayList<Marker>();
	private List<LatLng> latLngs = new ArrayList<LatLng>();
	/**
	 * Latest user position, replaced on each fix and null until the first one arrives.
	 */
	private LatLng uLatLng;
	private List<AcBean> acList;
	/**
	 * Icons for unselected and selected markers; the click handler swaps between them.
	 */
	BitmapDescriptor normal_bd = BitmapDescriptorFactory
			.fromResource(R.drawable.ac_location_normal);
	BitmapDescriptor press_bd = BitmapDescriptorFactory
			.fromResource(R.drawable.ac_location_press);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.bmapView);
		location_img = (ImageView) findViewById(R.id.activity_near_location_img);
		location_img.setOnClickListener(this);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// Zoom 15 is set once here; later fixes only move the map centre.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
		// NORMAL mode with direction shown and the default location icon, since the custom marker
		// is null.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The controller must exist before a fix reaches onReceiveLocation, which calls
		// controller.getData.
		controller=new NearController(this);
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
		// Updates stop before the map is destroyed, and mMapView is then nulled so the listener's
		// null check drops any late fix.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * Empties the marker and position lists, then returns early if the NearVO has no AcBean
	 * entries; otherwise it adds one marker per entry and installs the click handler.
	 */
	public void initScreen(NearVO nearVO) {
		
		
		// Created on the first call and reused afterwards.
		if (acDialog == null) {
			acDialog = new AcDialog(this);
		}
		if (markList.size() > 0) {
			markList.clear();
		}
		if (latLngs.size()>0) {
			latLngs.clear();
		}
		if (nearVO.getAcData()==null||nearVO.getAcData().size()<=0) {
			return;
		}
		acList = nearVO.getAcData();
		for (int i = 0; i < nearVO.getAcData().size(); i++) {
			// getLat and getLng must hold numeric strings; Double.parseDouble throws
			// NumberFormatException on other text and NullPointerException on null.
			LatLng llA = new LatLng(
					Double.parseDouble(acList.get(i).getLat()),
					Double.parseDouble(acList.get(i).getLng()));
			OverlayOptions overlayOptions = new MarkerOptions().position(llA)
					.icon(normal_bd).perspective(true).zIndex(5);
			if (overlayOptions != null) {
				// addOverlay with MarkerOptions returns a Marker, stored at the same index as its
				// AcBean.
				Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
				markList.add(marker);
			}
			latLngs.add(llA);
		}
		// Set on each call, replacing the previous listener; it reads the current field lists when
		// a tap happens.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				// Resets every marker to the normal icon and highlights only the tapped one;
				// matching is by reference, so index i links the marker to acList and latLngs.
				for (int i = 0; i < markList.size(); i++) {
					markList.get(i).setIcon(normal_bd);
					if (marker == markList.get(i)) {
						markList.get(i).setIcon(press_bd);
						
						// Distance is computed only when the bean holds 0, as the straight-line
						// distance from uLatLng to the activity, and stored on the bean so later
						// taps reuse it.
						if (acList.get(i).getDistance()==0) {
							acList.get(i).setDistance(DistanceUtil.getDistance(uLatLng, latLngs.get(i)));
						}
						
						acDialog.setAcBean(acList.get(i));
						acDialog.show();
					}
				}
				// Returning false reports the click as not consumed by this handler.
				return false;
			}
		});
	}

	/**
	 * Receives fixes from mLocClient; each fix both updates the map and starts a data request.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is nulled in onDestroy, so fixes arriving after that are ignored.
			if (location == null || mMapView == null) {
				return;
			}
			// Direction is fixed at 100 instead of being read from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			uLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(uLatLng);
			mBaiduMap.animateMapStatus(u);
			// Whole seconds since the epoch as a string, e.g. 5,999 ms gives "5".
			String t = (int) (System.currentTimeMillis() / 1000) + "";
			// The signature input joins the request path, the timestamp and a fixed salt with
			// colons; _s_ is its MD5, so _t_ and _s_ must come from the same t.
			String s = "/near.php:" + t + ":SIGN_SALT_PLACEHOLDER";
			map.put("lat", location.getLatitude() + "");
			map.put("lng", location.getLongitude() + "");
			map.put("_t_", t);
			map.put("_s_", UtilMD5Encryption.getMd5Value(s));
			controller.getData(map);
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onClick(View view) {
		// Asks the running client for a fresh fix; the button is disabled either way and waits for
		// callBack to re-enable it.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		} 
		location_img.setEnabled(false);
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
	 * Re-enables the locate button that onClick disabled.
	 */
	public void callBack() {
		location_img.setEnabled(true);
	}
}
