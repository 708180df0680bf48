/*
 * One page of purchase orders: an int success value, a message and the order rows, where data is
 * null rather than empty when absent.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

/**
 * 购买订单的一页（4022）
 */
public class MyOrderBean {

	private int success;
	private String msg;
	private ArrayList<MyOrderInfoBean> data;

	public int getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<MyOrderInfoBean> getData() {
		return data;
	}
}
