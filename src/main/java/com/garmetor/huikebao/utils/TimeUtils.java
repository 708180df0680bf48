/*
 * Converts between time strings and millisecond spans for countdowns and durations.
 */
package com.garmetor.huikebao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间换算
 */
public class TimeUtils {

	/** 从现在到 time（yyyy-MM-dd HH:mm:ss）的毫秒数，已过或无法解析时为 0 */
	public static long getIntervalTimeForNow(String time) {
		try {
			long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
			// A past deadline is clamped to 0, so callers can treat 0 as expired.
			return Math.max(0, end - System.currentTimeMillis());
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/** 毫秒数显示为 “mm分ss秒” */
	public static String timeString(long millis) {
		long seconds = millis / 1000;
		// Minutes are not capped at 60; for example, 3,725,000 ms is 3725 s, which shows as 62
		// minutes 05 seconds.
		return String.format(Locale.CHINA, "%02d分%02d秒", seconds / 60, seconds % 60);
	}

	/** 毫秒数显示为 “mm:ss” */
	public static String long2String(long millis) {
		long seconds = millis / 1000;
		// Same split as timeString, with a colon; for example, 65,000 ms shows as 01:05.
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
