/*
 * Maps a birthday calendar label to the server code: the lunar label gives "2", and any other
 * value, null included, gives "1".
 */
package com.garmetor.huikebao.utils;

public class CommonUtil {

	/** 生日类型：公历为 1，农历为 2 */
	public static String covertCalendarType(String type) {
		return "农历".equals(type) ? "2" : "1";
	}
}
