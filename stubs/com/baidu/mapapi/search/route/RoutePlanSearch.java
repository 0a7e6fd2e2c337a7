// Stand-in for the Baidu route search service: plans a walking route as one line from
// the start to the end, and answers later on the main looper, as the service does.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {

	private OnGetRoutePlanResultListener listener = null;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		// Never fails here, while the service can answer with an error and no route lines.
		final WalkingRouteResult result = new WalkingRouteResult(new WalkingRouteLine(
				option.from.location, option.to.location));
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onGetWalkingRouteResult(result);
			}
		});
	}

	/** A destroyed search answers no more. */
	public void destroy() {
		listener = null;
	}
}
