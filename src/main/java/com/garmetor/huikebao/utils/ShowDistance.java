/*
 * Computes the great-circle distance between two latitude/longitude points and formats it for
 * display.
 */
package com.garmetor.huikebao.utils;

import java.text.DecimalFormat;

/**
 * 两点（纬度、经度）间的距离
 */
public class ShowDistance {

	/** 距离，如 “850m”、“1.2km” */
	public static String getDistance(double lat1, double lon1, double lat2, double lon2) {
		double d = getDistanceF(lat1, lon1, lat2, lon2);
		// Below 1000 the value is rounded to whole metres; otherwise it shows at most one decimal
		// in km. For example, 1234 gives 1.2km, and 999.6 gives 1000m.
		return d < 1000 ? Math.round(d) + "m" : new DecimalFormat("#.#").format(d / 1000) + "km";
	}

	/** 距离，单位米 */
	public static double getDistanceF(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		// Haversine formula with a mean Earth radius of 6,371,000 m, so the result is in metres.
		return 6371000 * 2 * Math.asin(Math.sqrt(a));
	}
}
