/*
 * Balance and points held as strings. The class is Serializable, so it can go into a Bundle as it
 * is.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * 首页数据：余额与积分
 */
public class HomePageInfoMoneyDataBean implements Serializable {
	private String money;
	private String integral;

	public String getMoney() {
		return money;
	}

	public String getIntegral() {
		return integral;
	}
}
