/*
 * Holds the cart items carried in the data of response 3006, read-only.
 */
package com.garmetor.huikebao.model;

import java.util.List;

/**
 * 购物车（3006 的 data）
 */
public class ToShopCarListBean {

	private List<ShopCarBean> items_list;

	public List<ShopCarBean> getItems_list() {
		return items_list;
	}
}
