/*
 * Opens the private preference file that holds the signed-in user, and names the keys stored in
 * it.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户信息
 */
public class SPUtil {

	/**
	 * Key names used with getSPUser, for example for the id and token that every request sends.
	 */
	public static final String id = "id";
	public static final String token = "token";
	public static final String nickname = "nickname";
	public static final String user_img = "user_img";
	public static final String integral = "integral";

	public static SharedPreferences getSPUser(Context context) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}
}
