/*
 * Stored-value card plans response: an int success value, a message, and a DataBean holding the
 * recharge type code and the list of plans.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

/**
 * 储值卡方案（1037）
 */
public class SaveMoneyCardBean {

	private int success;
	private String msg;
	private DataBean data;

	public int getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		/** 0 常规，1 循环，2 定制 */
		private String recharge_type;
		/**
		 * The plans of this response, null rather than empty when absent. The type code above is a
		 * string, so it is compared as text, for example "1".
		 */
		private ArrayList<SaveMoneyCardInfoDetailBean> team;

		public String getRecharge_type() {
			return recharge_type;
		}

		public ArrayList<SaveMoneyCardInfoDetailBean> getTeam() {
			return team;
		}
	}
}
