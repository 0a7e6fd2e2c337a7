/*
 * Checks station loading and the station popup. It covers server coordinates shifted before
 * drawing, and the cached stations plus a toast when offline. It also covers the update toast for
 * a city the server does not know, and the three kinds of popup content.
 */
package com.bramerel.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class StationTest extends HomeScreen {

	@Test
	public void serverStationsAreShiftedAndDrawn() throws Exception {
		List<Marker> stations = markers(start(SAMPLE_CITY).get(), STATION);
		assertEquals(3, stations.size());
		// The answer's own offset is added: 30.252 + 0.006 = 30.258 and 120.157 + 0.0065 =
		// 120.1635.
		assertAt(30.252 + 0.006, 120.157 + 0.0065, stations.get(0));

		// without an offset in the answer, the fixed shift
		assertAt(31.305 + 0.005983, 120.62 + 0.00645, markers(start("suzhou").get(), STATION).get(0));
	}

	@Test
	public void offlineShowsTheToastAndDrawsTheCache() throws Exception {
		// An online start and full teardown come first, so the offline start has stored stations
		// to draw.
		start(SAMPLE_CITY).pause().stop().destroy();
		goOffline();
		HomeActivity home = start(SAMPLE_CITY).get();
		assertEquals(home.getString(R.string.enter_offline_mode), ShadowToast.getTextOfLatestToast());
		List<Marker> stations = markers(home, STATION);
		assertEquals(3, stations.size());
		assertAt(30.252 + 0.006, 120.157 + 0.0065, stations.get(0));
	}

	@Test
	public void unknownCityShowsTheUpdateToast() throws Exception {
		start("nowhere");
		assertEquals("更新数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stationPopupShowsCountsLockCountOrStatusImage() throws Exception {
		HomeActivity home = start(SAMPLE_CITY).get();
		List<Marker> stations = markers(home, STATION);

		assertTrue(map(home).tapMarker(stations.get(0)));
		assertEquals("湖滨公园", text(home, R.id.textViewTitle));
		assertEquals(View.VISIBLE, home.findViewById(R.id.textViewSnippet).getVisibility());
		assertEquals("车位状态(可借/可还)：7/13", text(home, R.id.textViewStatus));

		// The second station shows its lock count instead of the bike counts.
		map(home).tapMarker(stations.get(1));
		assertEquals("锁车器数：30", text(home, R.id.textViewStatus));

		map(home).tapMarker(stations.get(2));
		assertEquals(View.GONE, home.findViewById(R.id.textViewSnippet).getVisibility());
		ImageView status = home.findViewById(R.id.imageViewStatus);
		assertEquals(View.VISIBLE, status.getVisibility());
		// the served status image is 60 wide; the loading and error images are 120
		long deadline = SystemClock.uptimeMillis() + 10000;
		while (!(status.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) status.getDrawable()).getBitmap().getWidth() == 60)) {
			assertTrue("status image not loaded", SystemClock.uptimeMillis() < deadline);
			idle();
			Thread.sleep(50);
		}

		home.findViewById(R.id.imageButtonClose).performClick();
		assertNull(home.findViewById(R.id.textViewStatus));
	}
}
