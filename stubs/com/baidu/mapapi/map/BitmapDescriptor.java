// Stand-in for the Baidu map SDK: a marker's icon, named by its drawable.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Holds no bitmap, so there is nothing to free. */
	public void recycle() {
	}
}
