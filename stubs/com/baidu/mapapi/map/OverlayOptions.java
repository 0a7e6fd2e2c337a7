// Stand-in for the Baidu map SDK: what BaiduMap.addOverlay puts on the map.
package com.baidu.mapapi.map;

public interface OverlayOptions {
}
