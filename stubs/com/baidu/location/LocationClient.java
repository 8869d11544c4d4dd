// Stand-in for the Baidu Location SDK's LocationClient: while started, start() and requestLocation() call the
// listeners on the main thread with the device's last known position (LocationManager, any provider) and, when the
// address is wanted, the city android.location.Geocoder gives for it; no call when the device knows no position.
// Test hook: setGeocoder, the Geocoder to ask (a test can give it addresses); a new one on the client's context when null.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static Geocoder geocoder;
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public static void setGeocoder(Geocoder geocoder) {
		LocationClient.geocoder = geocoder;
	}

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (!started)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = started ? locate() : null;
				if (location == null)
					return;
				for (BDLocationListener listener : listeners)
					listener.onReceiveLocation(location);
			}
		});
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null)
				return new BDLocation(location, option.needAddress ? city(location) : null);
		}
		return null;
	}

	private String city(Location location) {
		try {
			List<Address> addresses = (geocoder != null ? geocoder : new Geocoder(context)).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
		} catch (IOException e) {
			return null;
		}
	}
}
