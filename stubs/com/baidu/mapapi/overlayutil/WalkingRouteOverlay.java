// Stand-in for the Baidu map SDK's overlayutil helpers: shows a walking route line as a marker at
// each of its points.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {

	private WalkingRouteLine line = null;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		this.line = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		if (line == null) {
			return null;
		}
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		for (LatLng point : line.points) {
			// These markers get no icon; the SDK overlay draws a polyline with icons at the ends.
			options.add(new MarkerOptions().position(point));
		}
		return options;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
