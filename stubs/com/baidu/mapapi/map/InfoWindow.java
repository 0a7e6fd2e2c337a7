// Stand-in for the Baidu map SDK: a popup over a point of the map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View view;

	/** The popup is shown in the MapView; where and how high are the renderer's part. */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
	}
}
