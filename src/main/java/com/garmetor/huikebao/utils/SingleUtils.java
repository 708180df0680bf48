/*
 * Process-wide feature flags on one lazily created instance; the lock makes sure only one instance
 * is made. Both flags start false until they are assigned.
 */
package com.garmetor.huikebao.utils;

/**
 * 全局开关：应用是否含外卖（isContainerTo）、线上商城（isContainerOm）
 */
public class SingleUtils {

	private static SingleUtils instance;

	public boolean isContainerTo;
	public boolean isContainerOm;

	public static synchronized SingleUtils getInstance() {
		if (instance == null) {
			instance = new SingleUtils();
		}
		return instance;
	}
}
