/*
 * Checks what a GPS fix, a keyword search and the place popup's buttons do to the map. That covers
 * centring on the first fix with an address, numbered place markers within the search radius, and
 * the toasts for an empty or fruitless search. It also covers the walking route, drawn as markers
 * between start and end.
 */
package com.bramerel.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SearchAndRouteTest extends HomeScreen {

	private static void assertRoute(HomeActivity home, LatLng... points) {
		// Route markers are compared in the order they were added; with no points this asserts
		// that no route is drawn.
		List<Marker> route = markers(home, ROUTE);
		assertEquals(points.length, route.size());
		for (int i = 0; i < points.length; i++) {
			assertAt(points[i].latitude, points[i].longitude, route.get(i));
		}
	}

	/** The screen at a fix by the lake, after a search for the keyword. */
	private static HomeActivity searchByTheLake(String keyword) throws Exception {
		HomeActivity home = start(SAMPLE_CITY).get();
		fix(30.2587, 120.1646, "湖滨路");
		search(home, keyword);
		return home;
	}

	@Test
	public void firstFixWithAnAddressCentresTheMap() throws Exception {
		ActivityController<HomeActivity> controller = start(SAMPLE_CITY);
		HomeActivity home = controller.get();
		// A fix without an address neither sets userLocation nor moves the map, so the zoom stays
		// 12.
		fix(30.25, 120.16, null);
		assertNull(BikeApp.getInstance().userLocation);
		assertEquals(12, map(home).getMapStatus().zoom, 0);

		// each resume waits for a first fix again
		controller.pause().resume();
		fix(30.26, 120.17, "湖滨路");
		assertEquals("湖滨路", BikeApp.getInstance().userLocation.getAddrStr());
		// The first fix with an address zooms to 18 and centres on it; the later fix at 30.27
		// leaves the centre at 30.26.
		assertEquals(18, map(home).getMapStatus().zoom, 0);
		assertEquals(30.26, map(home).getMapStatus().target.latitude, 0);
		assertEquals(120.17, map(home).myLocationData.longitude, 0);

		fix(30.27, 120.18, "武林路");
		assertEquals(30.26, map(home).getMapStatus().target.latitude, 0);
	}

	@Test
	public void keywordSearchDrawsNumberedPlacesAndMovesToTheFirst() throws Exception {
		HomeActivity home = searchByTheLake("银行");
		List<Marker> places = markers(home, PLACE);
		// eleven banks lie within 10 km: ten are drawn
		assertEquals(10, places.size());
		// Place markers are numbered from 1, so the ninth, at index 8, shows icon_mark9.
		assertEquals(R.drawable.icon_mark9, places.get(8).icon.resourceId);
		// assertSame: the map was moved to the first place's own LatLng object.
		assertSame(places.get(0).getPosition(), map(home).getMapStatus().target);

		// the railway station in Shanghai is beyond the radius
		search(home, "火车站");
		places = markers(home, PLACE);
		assertEquals(1, places.size());
		assertEquals("杭州火车站", places.get(0).getExtraInfo().getString("name"));
	}

	@Test
	public void emptyKeywordOrNoPlaceShowsItsToast() throws Exception {
		HomeActivity home = start(SAMPLE_CITY).get();
		search(home, "");
		assertEquals("请输入查询关键字", ShadowToast.getTextOfLatestToast());
		search(home, "机场");
		assertEquals("查询时出现错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void placePopupShowsNameAndAddressAndCloses() throws Exception {
		HomeActivity home = searchByTheLake("火车站");
		assertTrue(map(home).tapMarker(markers(home, PLACE).get(0)));
		assertEquals("杭州火车站", text(home, R.id.textViewTitle));
		assertEquals("环城东路1号", text(home, R.id.textViewSnippet));
		home.findViewById(R.id.imageButtonClose).performClick();
		assertNull(home.findViewById(R.id.textViewTitle));
	}

	@Test
	public void setAsEndThenSetAsStartDrawWalkingRoutes() throws Exception {
		HomeActivity home = searchByTheLake("银行");
		List<Marker> places = markers(home, PLACE);

		map(home).tapMarker(places.get(0));
		home.findViewById(R.id.btSetAsEnd).performClick();
		idle();
		// With no start chosen, the route starts at the current fix.
		assertRoute(home, new LatLng(30.2587, 120.1646), places.get(0).getPosition());

		map(home).tapMarker(places.get(1));
		home.findViewById(R.id.btSetAsStart).performClick();
		idle();
		// Setting a start keeps the earlier end, so the route now runs from the second place to
		// the first.
		assertRoute(home, places.get(1).getPosition(), places.get(0).getPosition());
	}

	@Test
	public void endsTooFarApartShowTheToastAndNoRoute() throws Exception {
		HomeActivity home = start(SAMPLE_CITY).get();
		fix(39.9, 116.4, "北京");
		map(home).tapMarker(markers(home, STATION).get(0));
		home.findViewById(R.id.btSetAsEnd).performClick();
		idle();
		assertEquals("起点和终点间距离太远，无法显示步行路径", ShadowToast.getTextOfLatestToast());
		assertRoute(home);
	}
}
