/*
 * Recharge order response whose nested DataBean holds the order number and the amount as strings.
 * Both classes are Serializable.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * 储值卡充值订单（1038）
 */
public class RechargeOrderDataBean implements Serializable {

	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private String order_sn;
		private String money;

		public String getOrder_sn() {
			return order_sn;
		}

		public String getMoney() {
			return money;
		}
	}
}
