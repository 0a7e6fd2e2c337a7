/*
 * Shows public-bike stations on a map centred on the user's position, and lets the user search
 * nearby places and plan walking routes between markers or the current position. On each resume,
 * getData reads the selected city from shared preferences; if it changed, a cache-read task and,
 * when online, a server-fetch task each parse JSON and post it to displayResult on the UI thread,
 * which rebuilds the station overlay, and the server task also replaces the cached copy. Every
 * marker carries a Bundle whose "overlayType" (1001 station, 1002 place) picks the info window,
 * and the window's start and end buttons feed searchRoute. Searches show a loading view that their
 * result listeners hide.
 */
package com.bramerel.bike;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.feidu.android.util.AndroidUtil;
import com.feidu.android.util.NetworkUtil;
import com.bramerel.storage.DataBaseAdapter;
import com.bramerel.util.GeoUtil;
import com.bramerel.util.RegexUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity {

	/**
	 * Held statically so a running task outlives this activity instance; getData starts it only
	 * when null or finished, and onPostExecute sets it back to null.
	 */
	private static GetBikeFromServerTask getBikeFromServerTask = null;
	private static GetBikeFromCacheTask getBikeFromCacheTask = null;

	private MapView mMapView = null;
	PoiSearch mPoiSearch = null;
	RoutePlanSearch mRoutePlanSearch = null;

	/**
	 * Station overlay currently on the map; displayResult removes it before building a new one, so
	 * stations from two cities never overlap.
	 */
	BikeOverlay bikeOverlay = null;
	/**
	 * Station icon shared by all station markers, created lazily in BikeOverlay.getOverlayOptions
	 * and recycled and nulled in onPause and onDestroy, so the next overlay build recreates it.
	 */
	BitmapDescriptor bitmap = null;

	/**
	 * Markers from the last successful place search, removed from the map before the next result
	 * is drawn.
	 */
	List<Overlay> poiOverlays = null;

	WalkingRouteOverlay walkingRouteOverlay = null; // 步行路线图层

	private BDLocationListener userLocationListener = new UserLocationListener();
	/**
	 * Latest fix from UserLocationListener; onResume resets it to null, and route and place
	 * searches fall back to other positions while it is null.
	 */
	private BDLocation currentLocation = null;// 当前位置

	/**
	 * Route endpoints kept between popup clicks, so choosing only a new start reuses an earlier
	 * end and the reverse.
	 */
	private LatLng fromLocation = null;
	private LatLng toLocation = null;

	ImageButton searchPOImageButton = null;
	EditText poiKeyword = null;

	ImageButton maptypeButton = null;

	/**
	 * City whose stations are shown; getData compares it with the saved preference to decide
	 * whether to reload.
	 */
	private String city = null;

	private DataBaseAdapter mDataBaseAdapter = null;

	/**
	 * searchRoute creates a new RoutePlanSearch per request, so each result handler destroys it
	 * once the answer arrives.
	 */
	OnGetRoutePlanResultListener routePlanResultListener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			hideWaiting();
			mRoutePlanSearch.destroy();
			// 清除已添加的图层，注意，需要在切换路线时清除，否则BaiduMap默认无法清除已添加的路线覆盖物，会叠加出现
			if (walkingRouteOverlay != null) {
				walkingRouteOverlay.removeFromMap();
			}
			// The overlay is still added when getRouteLines is null, just with no line set.
			walkingRouteOverlay = new WalkingRouteOverlay(
					mMapView.getMap());
			if (result.getRouteLines() != null) {
				for (WalkingRouteLine line : result.getRouteLines()) {
					walkingRouteOverlay.setData(line);
				}
			}
			// 添加到地图
			walkingRouteOverlay.addToMap();

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {

			// searchRoute only issues walking searches; these two handlers only clear the loading
			// view.
			hideWaiting();
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			hideWaiting();
		}
	};

	boolean isWaiting = false;

	View mLoadingView = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		mMapView = findViewById(R.id.mapView);

		mMapView.showZoomControls(true);
		// COMPASS mode with direction enabled and the default icon, so the location marker turns
		// with the device heading.
		mMapView.getMap()
				.setMyLocationConfigeration(
						new MyLocationConfiguration(
								MyLocationConfiguration.LocationMode.COMPASS,
								true, null));
		mMapView.getMap().setMyLocationEnabled(true);

		// 定位相关代码
		BikeApp.getInstance().getLocationClient()
				.registerLocationListener(userLocationListener);
		// The listener is registered before start and requestLocation, so the first fix reaches
		// UserLocationListener.
		BikeApp.getInstance().getLocationClient().start();

		// 发起定位请求
		BikeApp.getInstance().getLocationClient().requestLocation();

		// 设置地图Marker 点击监听器，弹出标题信息
		mMapView.getMap().setOnMarkerClickListener(
				new CustomMarkerClickListener());

		poiKeyword = findViewById(R.id.editTextPOIKeyword);

		searchPOImageButton = findViewById(R.id.imageButtonSearchPOI);
		searchPOImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPOI();
			}
		});

		maptypeButton = findViewById(R.id.imageButtonMapType);
		maptypeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button icon shows the type the next tap switches to: satellite view shows
				// the map icon, normal view the satellite icon.
				if (mMapView.getMap().getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
					mMapView.getMap().setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					maptypeButton
							.setImageResource(R.drawable.maptype_map);
				} else {
					mMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
					maptypeButton
							.setImageResource(R.drawable.maptype_satellite);
				}
			}
		});

		mLoadingView = findViewById(R.id.loading);

		// Offline mode only warns here; getData later skips the server task, so only cached
		// stations appear.
		if (!NetworkUtil.isNetworkConnected(this)) {
			AndroidUtil
					.displayToast(
							this,
							this.getResources()
									.getString(R.string.enter_offline_mode),
							Toast.LENGTH_LONG);
		}

	}

	/**
	 * Builds the popup for a station marker from its extraInfo Bundle, filled in displayResult.
	 * The start and end buttons make this marker one end of the route; if the other end was never
	 * set, the current position fills it, and nothing is searched when neither is known. Status
	 * text comes from capacity and availBike, both -1 when missing. Example: capacity 20 and
	 * available 7 shows "7/13", that is 7 bikes to borrow and 13 free slots.
	 */
	private View getInfoWindowView(final Marker marker) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_popup_overlay2, null);

		ImageButton imageButtonClose = view
				.findViewById(R.id.imageButtonClose);
		imageButtonClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mMapView.getMap().hideInfoWindow();
			}
		});

		Button setAsStartButton = view.findViewById(R.id.btSetAsStart);
		setAsStartButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The end stays as it was if set, so repeated start choices keep one destination.
				fromLocation = marker.getPosition();
				if (toLocation == null) {
					if (currentLocation != null) {
						searchRoute(fromLocation, new LatLng(currentLocation
								.getLatitude(), currentLocation.getLongitude()));
					}
				} else {
					searchRoute(fromLocation, toLocation);
				}
			}
		});

		Button setAsEnd = view.findViewById(R.id.btSetAsEnd);
		setAsEnd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toLocation = marker.getPosition();
				if (fromLocation == null) {
					if (currentLocation != null) {
						searchRoute(new LatLng(currentLocation.getLatitude(),
								currentLocation.getLongitude()), toLocation);
					}
				} else {
					searchRoute(fromLocation, toLocation);
				}
			}
		});

		TextView textViewTitle = view
				.findViewById(R.id.textViewTitle);
		TextView textViewAddress = view
				.findViewById(R.id.textViewSnippet);

		TextView statusView = view.findViewById(R.id.textViewStatus);
		ImageView statusImageView = view
				.findViewById(R.id.imageViewStatus);

		textViewTitle.setText(marker.getExtraInfo().getString("name"));
		if (RegexUtil.isNotNull(marker.getExtraInfo().getString("address"))) {
			textViewAddress.setText(marker.getExtraInfo().getString("address"));
			textViewAddress.setVisibility(View.VISIBLE);
		} else {
			textViewAddress.setVisibility(View.GONE);
		}

		// Three cases: both counts known gives borrow/return numbers; only a positive capacity
		// gives the lock count; otherwise the status is fetched as an image from the server.
		int capacity = marker.getExtraInfo().getInt("capacity");
		int available = marker.getExtraInfo().getInt("available");
		if (capacity != -1 && available != -1) {
			statusView.setText("车位状态(可借/可还)：" + available + "/"
					+ (capacity - available));
			statusImageView.setVisibility(View.GONE);
		} else if (capacity > 0 && available == -1) {
			statusView.setText("锁车器数：" + capacity);
			statusImageView.setVisibility(View.GONE);
		} else {
			statusView.setText("车位状态(可借/可还)：");
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisc(false)
					.showStubImage(R.drawable.image_loading)
					.showImageOnFail(R.drawable.image_load_error).build();
			// Math.random makes the URL differ on every opening, which, with memory and disc
			// caching turned off, forces a fresh status image each time.
			String url = "http://api.example/webservice/bike/getStatusImage/index.php?city="
					+ marker.getExtraInfo().getString("city")
					+ "&id="
					+ marker.getExtraInfo().getInt("id")
					+ "&flag=3&rand="
					+ Math.random();
			ImageLoader.getInstance().displayImage(url, statusImageView,
					displayImageOptions);
			statusImageView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Same route buttons as the station popup, but shows only the place name and address stored by
	 * the place-search listener.
	 */
	private View getPoiInfoWindowView(final Marker marker) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_popup_overlay_poi, null);

		ImageButton imageButtonClose = view
				.findViewById(R.id.imageButtonClose);
		imageButtonClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mMapView.getMap().hideInfoWindow();
			}
		});

		Button setAsStartButton = view.findViewById(R.id.btSetAsStart);
		setAsStartButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fromLocation = marker.getPosition();
				if (toLocation == null) {
					if (currentLocation != null) {
						searchRoute(fromLocation, new LatLng(currentLocation
								.getLatitude(), currentLocation.getLongitude()));
					}
				} else {
					searchRoute(fromLocation, toLocation);
				}
			}
		});

		Button setAsEnd = view.findViewById(R.id.btSetAsEnd);
		setAsEnd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toLocation = marker.getPosition();
				if (fromLocation == null) {
					if (currentLocation != null) {
						searchRoute(new LatLng(currentLocation.getLatitude(),
								currentLocation.getLongitude()), toLocation);
					}
				} else {
					searchRoute(fromLocation, toLocation);
				}
			}
		});

		TextView textViewTitle = view
				.findViewById(R.id.textViewTitle);
		TextView textViewAddress = view
				.findViewById(R.id.textViewSnippet);

		textViewTitle.setText(marker.getExtraInfo().getString("name"));
		textViewAddress.setText(marker.getExtraInfo().getString("address"));

		return view;
	}

	/**
	 * Merges the arguments with stored endpoints: a null argument keeps the stored value, and a
	 * still-missing end takes the current position. Example: from null, to X, nothing stored, with
	 * a fix at P gives the route P to X. When both args are null the stored pair is reused
	 * unchanged.
	 */
	private void searchRoute(LatLng from, LatLng to) {
		if (from != null && to != null) {
			fromLocation = from;
			toLocation = to;
		} else if (from == null && to != null) {
			if (fromLocation == null && currentLocation != null) {
				fromLocation = new LatLng(currentLocation.getLatitude(),
						currentLocation.getLongitude());
			}
			toLocation = to;
		} else if (from != null && to == null) {
			fromLocation = from;
			if (toLocation == null && currentLocation != null) {
				toLocation = new LatLng(currentLocation.getLatitude(),
						currentLocation.getLongitude());
			}
		}

		// No search is made when a distance from GeoUtil above 500000 separates the ends; the user
		// only gets a toast.
		if (fromLocation != null && toLocation != null) {
			// 起点和终点距离过远时不显示步行路径
			if (GeoUtil.getDistanceWGS84(fromLocation.longitude,
					fromLocation.latitude, toLocation.longitude,
					toLocation.latitude) > 500000) {
				AndroidUtil.displayToast(this, "起点和终点间距离太远，无法显示步行路径");
				return;
			}

			// A new search object per request; the walking result handler destroys it.
			mRoutePlanSearch = RoutePlanSearch.newInstance();
			mRoutePlanSearch
					.setOnGetRoutePlanResultListener(routePlanResultListener);
			mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption()
					.from(PlanNode.withLocation(fromLocation)).to(
							PlanNode.withLocation(toLocation)));

			showWaiting();
		}
	}

	/**
	 * Searches places within radius 10000 of the keyword, centred on the current fix, or on the
	 * map centre when no fix has arrived yet. An empty keyword only shows a toast. The result
	 * listener clears the loading view shown at the end.
	 */
	private void searchPOI() {
		String keyString = poiKeyword.getText().toString();
		if ("".equals(keyString)) {
			AndroidUtil.displayToast(getBaseContext(), "请输入查询关键字");
		} else {
			PoiNearbySearchOption option = new PoiNearbySearchOption();
			option.keyword(keyString);
			option.radius(10000);

			mPoiSearch = PoiSearch.newInstance();
			if (currentLocation != null) {
				LatLng currentLatLng = new LatLng(
						currentLocation.getLatitude(),
						currentLocation.getLongitude());

				option.location(currentLatLng);
				mPoiSearch.searchNearby(option);
			} else {
				option.location(mMapView.getMap().getMapStatus().target);
				mPoiSearch.searchNearby(option);
			}

			mPoiSearch
					.setOnGetPoiSearchResultListener(new MyOnGetPoiSearchResultListener());

			showWaiting();
		}
	}

	/**
	 * Turns the station Bundles into markers; each Bundle becomes its marker's extraInfo, which is
	 * what CustomMarkerClickListener and getInfoWindowView read back.
	 */
	private class BikeOverlay extends OverlayManager {

		private List<Bundle> bikeOverlays = null;

		public List<Bundle> getBikeOverlays() {
			return bikeOverlays;
		}

		public void setBikeOverlays(List<Bundle> bikeOverlays) {
			this.bikeOverlays = bikeOverlays;
		}

		public BikeOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			return true;
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {

			// A null list, meaning setBikeOverlays was never called, yields null options rather
			// than an empty list.
			List<OverlayOptions> result = null;
			if (bikeOverlays == null) {
				return result;
			}

			result = new ArrayList<OverlayOptions>();

			for (int i = 0; i < bikeOverlays.size(); i++) {
				// 添加标记点
				if (bitmap == null) {
					bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.bike4);
				}

				OverlayOptions option = new MarkerOptions()
						.position(
								new LatLng(bikeOverlays.get(i).getDouble("lat"),
										bikeOverlays.get(i).getDouble("lng")))
						.icon(bitmap).draggable(false)
						.extraInfo(bikeOverlays.get(i));
				result.add(option);
			}

			return result;
		}
	}

	/**
	 * 点击marker后显示标题信息，或标注信息
	 */
	class CustomMarkerClickListener implements OnMarkerClickListener {
		/**
		 * Consumes the click only for station (1001) and place (1002) markers; markers without
		 * extraInfo or with another type return false. Each window is placed at the marker
		 * position with a vertical offset of -77, and the map pans to centre the marker.
		 */
		@Override
		public boolean onMarkerClick(Marker marker) {
			boolean result = false;

			Bundle bundle = marker.getExtraInfo();
			if (bundle != null) {
				int type = bundle.getInt("overlayType");

				switch (type) {
				case 1001:
					// 生成InfoWindow在地图中显示停放点信息
					InfoWindow bikeInfoWindow = new InfoWindow(
							getInfoWindowView(marker), marker.getPosition(), -77);
					mMapView.getMap().showInfoWindow(bikeInfoWindow);
					mMapView.getMap().animateMapStatus(
							MapStatusUpdateFactory.newLatLng(marker
									.getPosition()));
					result = true;
					break;
				case 1002:
					// 生成InfoWindow在地图中显示POI信息
					InfoWindow poiInfoWindow = new InfoWindow(
							getPoiInfoWindowView(marker), marker.getPosition(),
							-77);
					mMapView.getMap().showInfoWindow(poiInfoWindow);
					mMapView.getMap().animateMapStatus(
							MapStatusUpdateFactory.newLatLng(marker
									.getPosition()));
					result = true;
					break;
				default:
					break;
				}
			}
			return result;
		}
	}

	class UserLocationListener implements BDLocationListener {

		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the first fix that has an address after a reset moves the camera to zoom 18,
			// stores it on the app and sets the location marker; later fixes only update
			// currentLocation.
			if (location != null) {
				if (currentLocation == null && location.getAddrStr() != null) {
					BikeApp app = (BikeApp) getApplication();
					app.userLocation = location;

					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
							.newLatLngZoom(new LatLng(location.getLatitude(),
									location.getLongitude()), 18);
					mMapView.getMap().animateMapStatus(mapStatusUpdate);
					mMapView.getMap().setMyLocationData(
							new MyLocationData.Builder()
									.direction(location.getDirection())
									.latitude(location.getLatitude())
									.longitude(location.getLongitude()).build());
				}
				currentLocation = location;
			}
		}
	}

	class MyOnGetPoiSearchResultListener implements OnGetPoiSearchResultListener {

		/**
		 * Destroys the finished search and hides the loading view first. A null result or
		 * RESULT_NOT_FOUND shows an error toast; any other error besides NO_ERROR is ignored
		 * silently.
		 */
		public void onGetPoiResult(PoiResult result) {
			mPoiSearch.destroy();
			hideWaiting();

			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				AndroidUtil.displayToast(HomeActivity.this, "查询时出现错误");
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (poiOverlays != null) {
					for (Overlay item : poiOverlays) {
						item.remove();
					}
					poiOverlays.clear();
					poiOverlays = null;
				}

				poiOverlays = new ArrayList<Overlay>();

				// At most ten results get markers; index i selects icon i+1, so the first result
				// uses icon_mark1 and the tenth icon_mark10. The default icon is only used if none
				// of these cases match.
				for (int i = 0; i < result.getAllPoi().size() && i < 10; i++) {
					PoiInfo poiInfo = result.getAllPoi().get(i);
					Bundle poiBundle = new Bundle();
					poiBundle.putInt("overlayType", 1002);
					poiBundle.putString("name", poiInfo.name);
					poiBundle.putString("address", poiInfo.address);
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_mark);
					switch (i) {
					case 0:
						bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_mark1);
						break;
					case 1:
						bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_mark2);
						break;
					case 2:
						bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_mark3);
						break;
					case 3:
						bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_mark4);
						break;
					case 4:
						bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_mark5);
						break;
					case 5:
						bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_mark6);
						break;
					case 6:
						bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_mark7);
						break;
					case 7:
						bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_mark8);
						break;
					case 8:
						bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_mark9);
						break;
					case 9:
						bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_mark10);
						break;
					default:
						break;
					}

					OverlayOptions option = new MarkerOptions()
							.position(poiInfo.location).icon(bitmap)
							.draggable(false).extraInfo(poiBundle);
					Overlay poiOverlay = mMapView.getMap().addOverlay(option);

					poiOverlays.add(poiOverlay);

				}

				// 将地图移到第一个结果的位置
				if (result.getAllPoi() != null
						&& result.getAllPoi().size() > 0) {
					PoiInfo poiInfo = result.getAllPoi().get(0);
					mMapView.getMap().animateMapStatus(
							MapStatusUpdateFactory.newLatLng(poiInfo.location));
				}
			}
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {

		}

	}

	/**
	 * 停止定位并销毁检索和MapView
	 */
	@Override
	protected void onDestroy() {
		// Location updates are stopped and the listener removed before the searches and the map
		// view are released.
		BikeApp app = (BikeApp) getApplication();
		app.getLocationClient().stop();
		app.getLocationClient().unRegisterLocationListener(userLocationListener);

		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}

		if (mRoutePlanSearch != null) {
			mRoutePlanSearch.destroy();
		}

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 暂停MapView。
	 */
	@Override
	protected void onPause() {

		// Location updates stop while paused and onResume restarts them; the recycled icon is
		// rebuilt the next time the station overlay is drawn.
		BikeApp app = (BikeApp) getApplication();
		app.getLocationClient().stop();

		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}

		if (mRoutePlanSearch != null) {
			mRoutePlanSearch.destroy();
		}

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		mMapView.onPause();
		super.onPause();
	}

	/**
	 * 在此处恢复激活的MapView。
	 */
	@Override
	protected void onResume() {
		BikeApp app = (BikeApp) getApplication();
		app.getLocationClient().start();

		mMapView.onResume();

		try {
			// Clearing the fix makes the next location update recenter the map. Any exception from
			// getData is swallowed, so a failed reload leaves the old stations shown.
			currentLocation = null;
			getData();
		} catch (Exception e) {
		}

		super.onResume();
	}

	/**
	 * Reloads only when the saved city differs, ignoring case, from the one shown. On the first
	 * resume city is null, so equalsIgnoreCase returns false and loading starts; with preference
	 * "A" unchanged on later resumes, nothing is reloaded. A missing preference reads as "".
	 */
	private void getData() throws Exception {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"com.bramerel.bike", Activity.MODE_PRIVATE);
		String selectCity = sharedPreferences.getString(
				"selected_city", "");

		if (!selectCity.equalsIgnoreCase(city)) {
			city = selectCity;
			if (getBikeFromCacheTask == null) {
				getBikeFromCacheTask = new GetBikeFromCacheTask();
				getBikeFromCacheTask.execute();
			} else if (getBikeFromCacheTask.getStatus() == AsyncTask.Status.FINISHED) {
				getBikeFromCacheTask.execute();
			}

			if (NetworkUtil.isNetworkConnected(this)) {
				if (getBikeFromServerTask == null) {
					getBikeFromServerTask = new GetBikeFromServerTask();
					getBikeFromServerTask.execute();
				} else if (getBikeFromServerTask.getStatus() == AsyncTask.Status.FINISHED) {
					getBikeFromServerTask.execute();
				}
			}
		}
	}

	/**
	 * Builds one Bundle per station and replaces the overlay. Coordinates get the response's
	 * "offset" added, or fixed constants when no offset is sent; for example, lng 120.0 with
	 * offset lng 0.01 becomes 120.01. A station that fails to parse is skipped, and any other
	 * error leaves the map as it is.
	 */
	private void displayResult(String city, JSONObject searchResult) {
		try {
			if (searchResult == null) {
				return;
			}

			if (this.bikeOverlay != null) {
				bikeOverlay.removeFromMap();
			}

			this.bikeOverlay = new BikeOverlay(mMapView.getMap());

			JSONArray data = searchResult.optJSONArray("station");
			if (data != null) {
				List<Bundle> bikeList = new ArrayList<Bundle>();

				for (int i = 0; i < data.length(); i++) {
					try {
						JSONObject item = data.getJSONObject(i);
						double lng = 0;
						double lat = 0;

						if (searchResult.has("offset")) {
							lng = item.getDouble("lng")
									+ searchResult.getJSONObject("offset")
											.getDouble("lng");
							lat = item.getDouble("lat")
									+ searchResult.getJSONObject("offset")
											.getDouble("lat");
						} else {
							lng = item.getDouble("lng") + 0.00645;
							lat = item.getDouble("lat") + 0.005983;
						}

						Bundle bikeBundle = new Bundle();
						bikeBundle.putInt("overlayType", 1001);
						bikeBundle.putInt("id", item.optInt("id"));
						bikeBundle.putDouble("lat", lat);
						bikeBundle.putDouble("lng", lng);
						bikeBundle.putString("name", item.optString("name"));
						bikeBundle.putString("address",
								item.optString("address"));
						bikeBundle.putString("city", city);
						// -1 marks a missing count, which getInfoWindowView uses to choose its
						// status display.
						bikeBundle.putInt("capacity", item.optInt("capacity", -1));
						bikeBundle.putInt("available", item.optInt("availBike",-1));

						bikeList.add(bikeBundle);
					} catch (Exception e) {
					}
				}

				this.bikeOverlay.setBikeOverlays(bikeList);
				this.bikeOverlay.addToMap();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 从缓存获取数据
	 */
	private String getCacheData(String city) {
		// Opens a new adapter for each call and reads the "data" column of the first row for the
		// city. The cursor and adapter are closed in finally, and any exception yields null.
		String resultString = null;
		Cursor resultCursor = null;
		try {
			mDataBaseAdapter = new DataBaseAdapter(this);
			mDataBaseAdapter.open();
			resultCursor = mDataBaseAdapter.fetchData(city);
			if (resultCursor != null && resultCursor.getCount() >= 0) {
				resultCursor.moveToFirst();
				resultString = resultCursor.getString(resultCursor
						.getColumnIndex("data"));
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (resultCursor != null) {
				resultCursor.close();
			}
			mDataBaseAdapter.close();
		}
		return resultString;
	}

	/**
	 * Deletes then inserts, keyed by "uuid" equal to the city, so at most one cached row per city
	 * comes from this method. Returns false and shows a toast on failure.
	 */
	private boolean cacheData(String city, String data) {
		try {
			mDataBaseAdapter = new DataBaseAdapter(this);
			mDataBaseAdapter.open();
			mDataBaseAdapter.deleData(city);// 首先删除缓存
			ContentValues cValues = new ContentValues();
			cValues.put("uuid", city);
			cValues.put("data", data);
			mDataBaseAdapter.insert(cValues);
		} catch (Exception e) {
			e.printStackTrace();
			AndroidUtil.displayToast(this, "缓存数据失败:" + e.getMessage());
			return false;
		} finally {
			mDataBaseAdapter.close();
		}
		return true;
	}

	/**
	 * 显示等待窗口
	 */
	protected final void showWaiting() {
		showWaiting("正在加载...");
	}

	/**
	 * The flag is reset if the loading view can't be shown.
	 */
	protected final void showWaiting(String message) {
		isWaiting = true;
		try {
			mLoadingView.setVisibility(View.VISIBLE);
			TextView textView = mLoadingView
					.findViewById(R.id.text_loading);
			textView.setText(message);
		} catch (Throwable th) {
			isWaiting = false;
		}
	}

	/**
	 * 隐藏等待窗口
	 */
	protected final void hideWaiting() {
		isWaiting = false;
		try {
			mLoadingView.setVisibility(View.GONE);
		} catch (Throwable th) {

		}
	}

	/**
	 * Reads the cached JSON for the current city on a background thread and posts it to
	 * displayResult on the UI thread. Code 1 means no error, whether or not a cache row existed; a
	 * parse or read failure gives code -1 with a message.
	 */
	class GetBikeFromCacheTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			showWaiting("正在加载数据...");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject result = new JSONObject();

			try {
				String dataString = getCacheData(city);
				if (dataString == null) {
					result.put("code", 1);
					return result;
				} else {
					JSONObject cached = new JSONObject(dataString);
					runOnUiThread(() -> displayResult(city, cached));
					result.put("code", 1);
					return result;
				}
			} catch (Exception e) {
				try {
					result.put("code", -1);
					result.put("msg", "读取公共自行车停放点数据时出现错误:" + e.getMessage());
				} catch (Exception exception) {
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			hideWaiting();
			// Clearing the static reference lets the next getData start a new task.
			getBikeFromCacheTask = null;

			if (result == null) {
				AndroidUtil.displayToast(HomeActivity.this, "读取公共自行车停放点数据时出现错误");
			}

			if (result.optInt("code", -1) != 1) {
				AndroidUtil.displayToast(HomeActivity.this,
						result.optString("msg", "读取公共自行车停放点数据时出现错误"));
				return;
			}
		}
	}

	/**
	 * Fetches the city's stations from the server, posts them to the map, then caches the raw
	 * text. A null response gives code -1 with no message, so the default "update failed" text is
	 * shown.
	 */
	class GetBikeFromServerTask extends AsyncTask<Void, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			showWaiting("正在更新数据...");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject resultObject = new JSONObject();

			try {
				String result = new NetworkUtil()
						.doGet("http://api.example/webservice/bike/getByCity/index.php?city="
								+ city);
				if (result != null) {
					JSONObject searchResult = new JSONObject(result);
					// The display is posted first, so the map updates before the cache write on
					// this background thread completes.
					runOnUiThread(() -> displayResult(city, searchResult));

					// A successful response is sent to be shown and then cached, replacing the stored
					// row for this city.
					cacheData(city, result);

					resultObject.put("code", 1);
				} else {
					resultObject.put("code", -1);
				}
				return resultObject;
			} catch (Exception e) {
				try {
					resultObject.put("code", -1);
					resultObject.put("msg", "更新数据失败：" + e.getMessage());
				} catch (Exception exception) {
				}
			}
			return resultObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			hideWaiting();
			getBikeFromServerTask = null;

			if (result == null) {
				AndroidUtil.displayToast(HomeActivity.this, "更新数据失败");
			}

			if (result.optInt("code", -1) != 1) {
				AndroidUtil.displayToast(HomeActivity.this,
						result.optString("msg", "更新数据失败"));
				return;
			}
		}
	}

}
