// Stand-in for the Baidu map SDK: the map's view. It draws no map; it holds the
// BaiduMap and the info window's view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public boolean zoomControlsShown = false;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Only records the choice; the SDK's MapView shows or hides its zoom buttons.
	 */
	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
