/*
 * Address list response: an int success value, the message text and the addresses, where the list
 * is null rather than empty when absent.
 */
package com.garmetor.huikebao.model;

import java.util.List;

/**
 * 收货地址列表（4032）
 */
public class LYAddressListBean {

	private int success;
	private String msg;
	private List<LYAddress> addressList;

	public int getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public List<LYAddress> getAddressList() {
		return addressList;
	}
}
