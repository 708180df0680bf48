/*
 * Tells whether a server string holds a real value: it is neither null, nor empty, nor the literal
 * text "null".
 */
package com.garmetor.huikebao.utils;

import android.text.TextUtils;

public class JudgeValueUtil {

	/** 非空、非 "null" 的字符串 */
	public static boolean isTrue(String value) {
		return !TextUtils.isEmpty(value) && !"null".equals(value);
	}
}
