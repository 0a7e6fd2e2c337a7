/*
 * Wraps Location.distanceBetween, swapping the longitude-first arguments into its latitude-first
 * order; the float result comes back in metres.
 */
package com.bramerel.util;

import android.location.Location;

public class GeoUtil {

	/** 两点在 WGS84 椭球面上的距离，单位米 */
	public static double getDistanceWGS84(double lng1, double lat1,
			double lng2, double lat2) {
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		return results[0];
	}
}
