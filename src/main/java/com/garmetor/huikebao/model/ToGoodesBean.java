/*
 * Plain read-only holder for one mall goods item: its id, its name and its image reference.
 */
package com.garmetor.huikebao.model;

/**
 * 商城商品
 */
public class ToGoodesBean {

	private String id;
	private String goods_name;
	private String goods_img;

	public String getId() {
		return id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_img() {
		return goods_img;
	}
}
