/*
 * Opens the dialer with the number filled in. ACTION_DIAL does not place the call itself, so no
 * call permission is needed.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打电话：打开拨号界面
 */
public class PhoneUtil {

	public static void callPhone(Context context, String tel) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}
}
