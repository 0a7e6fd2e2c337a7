// Stand-in for the Baidu map SDK: how the map shows the user's location.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		COMPASS
	}

	public final LocationMode locationMode;

	public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		// Unlike the SDK, ignores the other two arguments.
		this.locationMode = locationMode;
	}
}
