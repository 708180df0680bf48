/*
 * Opens the private preference file that caches the balance and points shown on the home screen.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首页数据：余额与积分
 */
public class BaseData {

	public static final String money = "money";
	/**
	 * This key is the same string as the user file's points key, but it reads from a different
	 * preference file, so the two values are separate.
	 */
	public static final String integral = SPUtil.integral;

	public static SharedPreferences getSPData(Context context) {
		return context.getSharedPreferences("base_data", Context.MODE_PRIVATE);
	}
}
