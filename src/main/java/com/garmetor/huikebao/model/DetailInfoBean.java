/*
 * One statement row held as strings, so callers convert money and createtime themselves, and any
 * field may be null.
 */
package com.garmetor.huikebao.model;

/**
 * 一条储值卡明细
 */
public class DetailInfoBean {

	private String id;
	private String content;
	private String money;
	private String createtime;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getMoney() {
		return money;
	}

	public String getCreatetime() {
		return createtime;
	}
}
