/*
 * One purchase order with every field held as a string, so state and qr_type are compared as text,
 * for example "2".equals(getState()). money is not parsed either.
 */
package com.garmetor.huikebao.model;

/**
 * 一笔购买订单。state：1 待付款，2 待收货，3 已完成；qr_type 为 1 时扫码确认收货
 */
public class MyOrderInfoBean {

	private String id;
	private String order_sn;
	private String store_name;
	private String money;
	private String create_time;
	private String state;
	private String qr_type;

	public String getId() {
		return id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getMoney() {
		return money;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getState() {
		return state;
	}

	public String getQr_type() {
		return qr_type;
	}
}
