/*
 * Converts density-independent pixels into whole device pixels for the game views.
 */
package com.garmetor.huikebao.game;

import android.content.Context;

public class Util {

	/** dp 转为像素 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
		// 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
