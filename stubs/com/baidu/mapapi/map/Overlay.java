// Stand-in for the Baidu map SDK: something on the map.
package com.baidu.mapapi.map;

public class Overlay {

	private final BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		map.overlays.remove(this);
	}
}
