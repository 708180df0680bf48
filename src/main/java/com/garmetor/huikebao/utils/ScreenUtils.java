/*
 * Converts dp to pixels by delegating to Util.dip2px in the game package.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;

import com.garmetor.huikebao.game.Util;

public class ScreenUtils {

	/** dp 转为像素 */
	public static int dp2px(Context context, float dpValue) {
		return Util.dip2px(context, dpValue);
	}
}
