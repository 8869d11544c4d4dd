// Stand-in for the Baidu Location SDK's BDLocation: a position of the device and, when asked for, its city.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;
	private final String city;

	BDLocation(Location location, String city) {
		this.location = location;
		this.city = city;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}

	public String getCity() {
		return city;
	}
}
