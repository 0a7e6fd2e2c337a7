/*
 * Application object that makes itself reachable through getInstance from onCreate on, and creates
 * the single LocationClient and the ImageLoader setup that the app's screens share.
 */
package com.bramerel.bike;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BikeApp extends Application {

	private static BikeApp instance = null;

	private LocationClient locationClient = null;

	/** 第一次带地址的定位结果，由 HomeActivity 设置 */
	public BDLocation userLocation = null;

	/**
	 * Null until Android has run onCreate.
	 */
	public static BikeApp getInstance() {
		return instance;
	}

	public LocationClient getLocationClient() {
		return locationClient;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		locationClient = new LocationClient(this);
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}
}
