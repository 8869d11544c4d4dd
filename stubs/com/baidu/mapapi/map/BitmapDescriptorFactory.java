// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: works before any init, as it loads nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
