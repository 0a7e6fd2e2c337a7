// Stand-in for the Baidu map SDK: the map's state. It keeps its overlays where a run
// can read them, hands a tap on a marker to the marker listener, and puts an info window's view
// into the MapView.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public final List<Overlay> overlays = new ArrayList<Overlay>();
	public MyLocationConfiguration myLocationConfiguration = null;
	public MyLocationData myLocationData = null;
	public boolean myLocationEnabled = false;

	private final MapView mapView;
	private int mapType = MAP_TYPE_NORMAL;
	private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12);
	private OnMarkerClickListener markerClickListener = null;
	private View infoWindowView = null;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// The status changes at once here, where the Baidu SDK animates to it; a NaN zoom keeps
		// the current zoom.
		mapStatus = new MapStatus(update.target, Float.isNaN(update.zoom) ? mapStatus.zoom
				: update.zoom);
	}

	public Overlay addOverlay(OverlayOptions options) {
		// Only MarkerOptions work here; other OverlayOptions, which the Baidu SDK can draw, throw
		// ClassCastException.
		Marker marker = new Marker(this, (MarkerOptions) options);
		overlays.add(marker);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The host's part: a tap on a marker goes to the marker listener. */
	public boolean tapMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		infoWindowView = infoWindow.view;
		mapView.addView(infoWindowView);
	}

	public void hideInfoWindow() {
		if (infoWindowView != null) {
			mapView.removeView(infoWindowView);
			infoWindowView = null;
		}
	}
}
