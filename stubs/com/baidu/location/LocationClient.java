// Stand-in for the Baidu location SDK: while started, it hands on the fixes of Android's
// GPS provider, each with the address that Android's Geocoder gives for it.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** Gives each fix its address; kept here so that a run can set its answers. */
	public final Geocoder geocoder;

	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final LocationListener gpsListener = this::handOn;

	public LocationClient(Context context) {
		geocoder = new Geocoder(context);
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener,
				Looper.getMainLooper());
	}

	public void stop() {
		locationManager.removeUpdates(gpsListener);
	}

	/** Hands on the last known fix, if there is one. */
	public void requestLocation() {
		// Unlike the Baidu SDK, where requestLocation asks for a new fix that arrives later, this
		// hands on the last GPS fix at once, or nothing.
		Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			handOn(last);
		}
	}

	private void handOn(Location fix) {
		String address = null;
		try {
			List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				address = found.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			// no address for this fix
		}
		BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getBearing(),
				address);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}
}
