/*
 * Base for the Robolectric tests of HomeActivity. One station server runs per test class. Each
 * test selects a city in the app's preferences, builds the screen with setup and waits for its
 * station loads. It then drives the screen with GPS fixes, geocoder answers, searches and marker
 * taps, and reads the results back from the map's overlays. After each test, pending loads are
 * drained and the ImageLoader singleton is destroyed.
 */
package com.bramerel.bike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import webservice.StationServer;

/** The map screen as Android starts it, against the station server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeScreen {

	static final String SAMPLE_CITY = "hangzhou";
	/**
	 * STATION and PLACE must equal the overlayType ints the screen stores in its markers' extra
	 * info.
	 */
	static final int STATION = 1001;
	static final int PLACE = 1002;
	/** Route markers carry no extra info. */
	static final int ROUTE = 0;

	private static HttpServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StationServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@After
	public void finish() throws Exception {
		finishLoads();
		// BikeApp.onCreate initialises this singleton for each test's application; destroying it
		// lets the next one initialise it afresh instead of finding it already set up.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	static void selectCity(String city) {
		// commit writes synchronously, so the city is in place before the screen is built or
		// resumed.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.bramerel.bike",
				Context.MODE_PRIVATE).edit().putString("selected_city", city).commit();
	}

	/** Starts the map screen for the city and lets its loads finish. */
	static ActivityController<HomeActivity> start(String city) throws Exception {
		selectCity(city);
		// setup runs create, start and resume and makes the window visible.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		finishLoads();
		return home;
	}

	/** Waits for the station tasks, then for their results. */
	static void finishLoads() throws Exception {
		tasksDone();
		idle();
	}

	/** Waits for the station tasks, which run one after another. */
	static void tasksDone() throws Exception {
		// SERIAL_EXECUTOR runs one task at a time in order, so this empty task finishes only after
		// every task queued before it; after 10 seconds get throws TimeoutException and the test
		// fails.
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get(10, TimeUnit.SECONDS);
	}

	static void idle() {
		// Runs what the tasks and listeners posted to the main looper, such as onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GPS fix, with the address that the geocoder gives for it, or none. */
	static void fix(double latitude, double longitude, String address) {
		List<Address> found = new ArrayList<Address>();
		// A null address leaves the geocoder answer empty, so the fix arrives with no address.
		if (address != null) {
			found.add(new Address(Locale.CHINA));
			found.get(0).setAddressLine(0, address);
		}
		shadowOf(BikeApp.getInstance().getLocationClient().geocoder).setFromLocation(found);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager()).simulateLocation(location);
		// The GPS listener was registered with the main looper, so the fix is delivered only when
		// the looper runs.
		idle();
	}

	static void goOffline() {
		// With no active network, getActiveNetworkInfo returns null.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.LOCATION_SERVICE);
	}

	static BaiduMap map(Activity home) {
		return ((MapView) home.findViewById(R.id.mapView)).getMap();
	}

	static List<Marker> markers(Activity home, int overlayType) {
		List<Marker> found = new ArrayList<Marker>();
		for (Overlay overlay : map(home).overlays) {
			Bundle info = ((Marker) overlay).getExtraInfo();
			// A marker without extra info counts as ROUTE; so does one with no overlayType in it,
			// since getInt then gives 0.
			if ((info == null ? ROUTE : info.getInt("overlayType")) == overlayType) {
				found.add((Marker) overlay);
			}
		}
		return found;
	}

	static void assertAt(double latitude, double longitude, Marker marker) {
		assertEquals(latitude, marker.getPosition().latitude, 1e-9);
		assertEquals(longitude, marker.getPosition().longitude, 1e-9);
	}

	static void search(Activity home, String keyword) {
		((EditText) home.findViewById(R.id.editTextPOIKeyword)).setText(keyword);
		home.findViewById(R.id.imageButtonSearchPOI).performClick();
		idle();
	}

	static String text(Activity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}
}
