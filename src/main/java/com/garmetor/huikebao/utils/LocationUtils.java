/*
 * Fills one shared instance with the most recent fix known to any enabled location provider. The
 * coordinates stay in the instance between calls, so a lookup that finds nothing returns the
 * previous values, or 0 if there has never been a fix.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garmetor.huikebao.activity.BaseActivity;

/**
 * 设备最近一次的位置（纬度 lat，经度 lon），未知时为 0
 */
public class LocationUtils {

	private static final LocationUtils instance = new LocationUtils();

	public double lat;
	public double lon;

	public static LocationUtils getInstance() {
		// Reads the system service through BaseActivity's static context, so that context must
		// already be set.
		LocationManager manager = (LocationManager) BaseActivity.context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Providers are checked in the order the manager returns them, and the first one
			// holding a fix wins, even if another provider's fix is newer.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					instance.lat = location.getLatitude();
					instance.lon = location.getLongitude();
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return instance;
	}
}
