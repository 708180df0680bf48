/*
 * One page of stored-value card statement rows, with an int success value and the list of rows.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

/**
 * 储值卡明细的一页（1012）
 */
public class DetailBean {

	private int success;
	private ArrayList<DetailInfoBean> data;

	public int getSuccess() {
		return success;
	}

	public ArrayList<DetailInfoBean> getData() {
		return data;
	}
}
