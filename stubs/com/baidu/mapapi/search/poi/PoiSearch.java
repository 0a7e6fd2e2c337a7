// Stand-in for the Baidu place search service: searches a small place list, kept here,
// and answers later on the main looper, as the service does.
package com.baidu.mapapi.search.poi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final PoiInfo[] PLACES = { place("杭州火车站", "环城东路1号", 30.2437, 120.1822),
			place("上海火车站", "秣陵路303号", 31.2495, 121.4558),
			place("工商银行", "湖滨路", 30.2575, 120.1635), place("建设银行", "武林路", 30.271, 120.163),
			place("农业银行", "延安路", 30.26, 120.166), place("中国银行", "北山路", 30.259, 120.147),
			place("交通银行", "庆春路", 30.264, 120.172), place("招商银行", "解放路", 30.256, 120.175),
			place("浙商银行", "民心路", 30.248, 120.206), place("杭州银行", "保俶路", 30.268, 120.145),
			place("中信银行", "解放路", 30.255, 120.18), place("民生银行", "凤起路", 30.266, 120.16),
			place("光大银行", "体育场路", 30.274, 120.17) };

	private OnGetPoiSearchResultListener listener = null;

	private static PoiInfo place(String name, String address, double latitude, double longitude) {
		return new PoiInfo(name, address, new LatLng(latitude, longitude));
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Finds the places whose name holds the keyword, within the radius of the location. */
	public void searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		float[] distance = new float[1];
		for (PoiInfo place : PLACES) {
			Location.distanceBetween(option.location.latitude, option.location.longitude,
					place.location.latitude, place.location.longitude, distance);
			if (place.name.contains(option.keyword) && distance[0] <= option.radius) {
				found.add(place);
			}
		}
		// All matches come back in one result; the service gives its results page by page.
		final PoiResult result = new PoiResult(found);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onGetPoiResult(result);
			}
		});
	}

	/** A destroyed search answers no more. */
	public void destroy() {
		listener = null;
	}
}
