/*
 * Checks the map screen's life cycle: its map setup on start and the map-type toggle. It also
 * checks that pause and resume stop and restart GPS updates and reload stations only when the
 * selected city has changed. Finally it checks that later fixes leave a destroyed screen's map
 * alone.
 */
package com.bramerel.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends HomeScreen {

	/**
	 * Counts listeners on Android's GPS provider, which is where the app's LocationClient
	 * registers while started.
	 */
	private static int gpsListeners() {
		return shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)
				.size();
	}

	@Test
	public void opensTheMapAndStartsTheLocationClient() throws Exception {
		HomeActivity home = start(SAMPLE_CITY).get();
		MapView mapView = home.findViewById(R.id.mapView);
		assertTrue(mapView.zoomControlsShown);
		assertEquals(MyLocationConfiguration.LocationMode.COMPASS,
				mapView.getMap().myLocationConfiguration.locationMode);
		assertTrue(mapView.getMap().myLocationEnabled);
		assertEquals(1, gpsListeners());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapTypeButtonSwitchesTheMapAndItsIcon() throws Exception {
		HomeActivity home = start(SAMPLE_CITY).get();
		ImageButton button = home.findViewById(R.id.imageButtonMapType);
		button.performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map(home).getMapType());
		assertEquals(R.drawable.maptype_map, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, map(home).getMapType());
		assertEquals(R.drawable.maptype_satellite,
				shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pauseStopsAndResumeRestartsAndReloadsOnlyForANewCity() throws Exception {
		ActivityController<HomeActivity> home = start(SAMPLE_CITY);
		View loading = home.get().findViewById(R.id.loading);
		assertNotNull(home.get().bitmap);
		home.pause();
		// Pause both stops location updates and drops the screen's bitmap; after a resume with the
		// same city the loading view stays hidden.
		assertEquals(0, gpsListeners());
		assertNull(home.get().bitmap);
		home.resume();
		assertEquals(1, gpsListeners());
		assertEquals(View.GONE, loading.getVisibility());

		home.pause();
		selectCity("suzhou");
		home.resume();
		assertEquals(View.VISIBLE, loading.getVisibility());
		// tasksDone alone lets the load finish off the main thread; the hangzhou stations stay
		// until idle runs what it posted.
		tasksDone();
		// the main thread draws the new stations
		assertEquals(3, markers(home.get(), STATION).size());
		idle();
		assertEquals(1, markers(home.get(), STATION).size());
		assertEquals("观前街", markers(home.get(), STATION).get(0).getExtraInfo().getString("name"));
	}

	@Test
	public void aDestroyedScreenGetsNoMoreFixes() throws Exception {
		HomeActivity old = start(SAMPLE_CITY).pause().stop().destroy().get();
		start(SAMPLE_CITY);
		// The fix goes to every listener still registered on the app's one LocationClient, so
		// old's map stays empty only if destroying it unregistered it.
		fix(30.26, 120.17, "湖滨路");
		assertNull(map(old).myLocationData);
	}
}
