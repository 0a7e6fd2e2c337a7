// Stand-in for the Baidu route search service: a walking route, as its points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.List;

public class WalkingRouteLine {

	public final List<LatLng> points;

	WalkingRouteLine(LatLng... points) {
		this.points = Arrays.asList(points);
	}
}
