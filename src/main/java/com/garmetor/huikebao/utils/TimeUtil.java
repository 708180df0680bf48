/*
 * Formats and compares coupon dates at day precision. Every input goes through day, which reads
 * only the leading date and returns null for null or unparsable text. Today is taken at local
 * midnight the same way, so all differences are whole days.
 */
package com.garmetor.huikebao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 优惠券日期：输入为 yyyy-MM-dd（可带时分秒），按天计算
 */
public class TimeUtil {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static Date day(String date) {
		try {
			// parse reads only the leading year-month-day, so any time after it is ignored.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	private static Date today() {
		// Formatting today and parsing it back drops the current time of day.
		return day(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
	}

	/** 剩余天数：从今天（未开始时从 start）到 end */
	public static String changeTime(String start, String end) {
		Date from = day(start), to = day(end), today = today();
		if (to == null) {
			return "";
		}
		// A missing start, or a start before today, makes the count run from today.
		if (from == null || from.before(today)) {
			from = today;
		}
		// Rounding absorbs days that are an hour short or long; a past end gives 0. For example,
		// an end ten days ahead gives ten remaining days.
		return "剩余" + Math.max(0, Math.round((to.getTime() - from.getTime()) / (double) DAY)) + "天";
	}

	public static String fomartDate(String start, String end) {
		return fomartOneDate("yyyy.MM.dd", start) + " - " + fomartOneDate("yyyy.MM.dd", end);
	}

	public static String fomartOneDate(String pattern, String date) {
		Date d = day(date);
		// Text that cannot be parsed is returned unchanged instead of being dropped.
		return d == null ? date : new SimpleDateFormat(pattern, Locale.CHINA).format(d);
	}

	/** 三天内领到的券为新到 */
	public static boolean isNewDao(String tradeTime) {
		Date d = day(tradeTime);
		// Today and the two days before it count as new. A future date also passes, because the
		// difference is then negative.
		return d != null && today().getTime() - d.getTime() < 3 * DAY;
	}
}
