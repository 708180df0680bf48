/*
 * One points-mall item with its price in money and in points, both kept as strings. It is
 * Serializable, so new fields must be serializable as well.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * 积分商城商品
 */
public class MallInfoDetailBean implements Serializable {

	private String id;
	private String goods_name;
	private String need_money;
	private String need_score;

	public String getId() {
		return id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getNeed_money() {
		return need_money;
	}

	public String getNeed_score() {
		return need_score;
	}
}
