// Stand-in for the Baidu location SDK: one fix, as LocationClient hands it on.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float direction;
	private final String addrStr;

	public BDLocation(double latitude, double longitude, float direction, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.direction = direction;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getDirection() {
		return direction;
	}

	/** The fix's address, or null where the geocoder knows none. */
	public String getAddrStr() {
		return addrStr;
	}
}
