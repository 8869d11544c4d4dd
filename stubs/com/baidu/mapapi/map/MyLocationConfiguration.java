// Stand-in for the Baidu Map SDK's MyLocationConfiguration: how the user's dot is drawn; the stand-in draws none.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}

	public enum LocationMode {
		NORMAL
	}
}
