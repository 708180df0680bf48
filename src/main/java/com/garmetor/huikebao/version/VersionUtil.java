/*
 * Compares the installed versionName with a version string from the network segment by segment as
 * integers. Missing trailing segments count as 0, so "1.2" equals "1.2.0".
 */
package com.garmetor.huikebao.version;

import android.content.Context;

/**
 * 版本比较
 */
public class VersionUtil {

	/** 本机版本不低于 netVersion（按点分的数字逐段比较）时为 true */
	public static boolean isNewVersion1(Context context, String netVersion) {
		String local;
		try {
			local = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// If the package info can't be read, the method reports the local version as current.
			return true;
		}
		String[] a = local.split("\\.");
		String[] b = netVersion.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// A segment that is not a number makes parseInt throw NumberFormatException, and this
			// method does not catch it.
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				// The first unequal segment decides. For local "1.10" against "1.9", 10 > 9 gives
				// true, unlike a string comparison.
				return x > y;
			}
		}
		return true;
	}
}
