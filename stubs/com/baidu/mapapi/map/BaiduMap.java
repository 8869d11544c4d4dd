// Stand-in for the Baidu Map SDK's BaiduMap: keeps the markers, the last status and the marker-click listener.
// Test hooks: getMarkers(), getOnMarkerClickListener(), getLastStatus().
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, status updates are only stored, my-location calls do nothing, and
 * addOverlay takes only MarkerOptions.
 */
public class BaiduMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private MapStatusUpdate status;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		MarkerOptions o = (MarkerOptions) options;
		Marker marker = new Marker(o.position, o.icon);
		markers.add(marker);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void clear() {
		markers.clear();
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}

	public MapStatusUpdate getLastStatus() {
		return status;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
