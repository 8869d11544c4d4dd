/*
 * Shows a map centred on the user's position with markers for nearby activities. onActivityCreated
 * sets the zoom and starts a location client. Each location fix moves the location dot, recentres
 * the map, and sends a signed request through NearController. The public initScreen takes a
 * NearVO, replaces all markers, and installs a marker click handler that highlights the tapped
 * marker and opens AcDialog for its activity. The locate button asks for a new fix and stays
 * disabled until callBack runs. onDestroy stops locating before destroying the map.
 */
package com.evrelin.client.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class NearFragment extends Fragment implements View.OnClickListener {
	private View view;

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * Registered with the location client in onActivityCreated, and receives every location fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClient mLocClient;
	private NearController controller;
	private Map<String, String> map = new HashMap<String, String>();

	private AcDialog acDialog;
	/**
	 * markList, latLngs and acList are parallel lists, so index i in each refers to the same
	 * activity. The marker click handler depends on this alignment.
	 */
	private List<Marker> markList = new ArrayList<Marker>();
	private List<LatLng> latLngs = new ArrayList<LatLng>();
	private List<AcBean> acList;
	/**
	 * The latest user position, used to measure the distance to a tapped activity.
	 */
	private LatLng uLatLng;
	BitmapDescriptor normal_bd = BitmapDescriptorFactory.fromResource(R.drawable.ac_location_normal);
	BitmapDescriptor press_bd = BitmapDescriptorFactory.fromResource(R.drawable.ac_location_press);

	private com.baidu.mapapi.map.MyLocationConfiguration.LocationMode mCurrentMode;

	private ImageView location_img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_near, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) view.findViewById(R.id.bmapView);

		location_img = (ImageView) view.findViewById(R.id.activity_near_location_img);
		location_img.setOnClickListener(this);

		mMapView.showZoomControls(false);

		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
		// Uses NORMAL mode with direction enabled and no custom marker, so the map draws its
		// default location icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll coordinates are requested so that fixes line up with the map's own coordinates.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
		controller = new NearController(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The back button closes the hosting activity.
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The client is stopped first, and mMapView is set to null, so any fix that arrives late
		// returns early in onReceiveLocation.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix's radius; the direction is fixed at 100 degrees.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			uLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			// 设置中心点
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(uLatLng);
			mBaiduMap.animateMapStatus(mapStatusUpdate);
			{
				// The timestamp is in whole seconds. _s_ is the MD5 of the path, the time and a
				// fixed suffix joined by colons. Because `map` is reused, each fix overwrites the
				// previous request's values before the request is sent.
				String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
				String urlString = "/near.php" + ":" + time + ":" + "kumi";
				map.put("lat", location.getLatitude() + "");
				map.put("lng", location.getLongitude() + "");
				map.put("_t_", time);
				map.put("_s_", UtilMD5Encryption.getMd5Value(urlString));
				controller.getData(map);

			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public void initScreen(NearVO nearVO) {
		
		// Returns if the fragment is no longer attached, because the dialog needs a live activity.
		if(getActivity()==null){
			return;
		}
		if (acDialog == null) {
			acDialog = new AcDialog((BaseActivity) getActivity());
		}
		// Removes the previous markers and every map overlay, so repeated loads never stack
		// markers.
		if (markList.size() > 0) {
			markList.clear();
			mBaiduMap.clear();
		}
		if (latLngs.size() > 0) {
			latLngs.clear();
		}
		if (nearVO.getAcData() != null && nearVO.getAcData().size() > 0) {
			acList = nearVO.getAcData();
			for (int i = 0; i < nearVO.getAcData().size(); i++) {

				/**
				 * 活动
				 */
				LatLng llA = new LatLng(Double.parseDouble(acList.get(i).getLat()), Double.parseDouble(acList.get(i)
						.getLng()));
				OverlayOptions overlayOptions = new MarkerOptions().position(llA).icon(normal_bd).perspective(true)
						.zIndex(5);

				if (overlayOptions != null) {
					Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
					markList.add(marker);
				}
				latLngs.add(llA);
			}

			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {

					// Every marker is reset to the normal icon and only the tapped one gets
					// press_bd. Distance is computed in metres only while the bean still holds 0,
					// then cached on it, so tapping the same marker again reuses the stored value.
					for (int i = 0; i < markList.size(); i++) {
						markList.get(i).setIcon(normal_bd);
						if (marker == markList.get(i)) {
							markList.get(i).setIcon(press_bd);
							if(acList.get(i).getDistance()==0){
								acList.get(i).setDistance(DistanceUtil.getDistance(uLatLng,latLngs.get(i)));

							}
							acDialog.setAcBean(acList.get(i));
							acDialog.show();
						}
					}

					return false;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// A new fix is requested only when the client is running. The button is disabled either
		// way, until callBack re-enables it.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
		location_img.setEnabled(false);

	}

	/**
	 * Public so that a finished location request can re-enable the locate button.
	 */
	public void callBack() {
		location_img.setEnabled(true);

	}
}
