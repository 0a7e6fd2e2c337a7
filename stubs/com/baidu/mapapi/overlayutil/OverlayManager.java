// Stand-in for the Baidu map SDK's overlayutil helpers: puts a group of overlays on the map and
// takes them off again.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/** The overlays of the group, or null for none. */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * Unlike the SDK helper, this does not remove the group first, so a second call adds every
	 * overlay again.
	 */
	public void addToMap() {
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions option : options) {
				overlays.add(baiduMap.addOverlay(option));
			}
		}
	}

	public void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}
}
