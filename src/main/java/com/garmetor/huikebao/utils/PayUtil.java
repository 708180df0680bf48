/*
 * Builds request signatures from a parameter map and a secret key.
 */
package com.garmetor.huikebao.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名
 */
public class PayUtil {

	/** 参数按键名排序拼成 k1=v1&k2=v2&key=密钥，取 MD5 的大写十六进制 */
	public static String createSign(Map<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		// TreeMap sorts the keys in natural string order; for example, params b=2 and a=1 with key
		// k become "a=1&b=2&key=k".
		for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(key);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				// %02X writes each byte as two uppercase hex digits, so the 16-byte digest becomes
				// 32 characters.
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present on Java platforms, so this wraps checked exceptions
			// that are not expected to occur.
			throw new IllegalStateException(e);
		}
	}
}
