/*
 * One cart line: quantity, goods and category, box count and box price, unit price, image, ready
 * money and store id. Every field is a string with a setter, so cart code rewrites values in place
 * instead of building new objects. It is Serializable, so it can travel inside OrderInfoBean, and
 * any new field must be serializable too.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * 购物车里的一种商品
 */
public class ShopCarBean implements Serializable {

	/**
	 * The quantity is a string, so a change means parsing, adjusting and calling setCount again,
	 * for example "2" becomes 3 and then "3". A null or non-numeric count is not guarded against
	 * here.
	 */
	private String count;
	private String categoryId;
	private String goodsname;
	private String exchange_id;
	private String exchange_type;
	private String box_num;
	private String box_price;
	private String goodsImg;
	/**
	 * price and readyMoney are also unparsed text, so any line total has to be computed by the
	 * caller.
	 */
	private String price;
	private String readyMoney;
	/**
	 * storeId marks which store the line belongs to, and nothing here checks that all the lines in
	 * a cart share one store.
	 */
	private String storeId;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getExchange_id() {
		return exchange_id;
	}

	public void setExchange_id(String exchange_id) {
		this.exchange_id = exchange_id;
	}

	public void setExchange_type(String exchange_type) {
		this.exchange_type = exchange_type;
	}

	public String getBox_num() {
		return box_num;
	}

	public void setBox_num(String box_num) {
		this.box_num = box_num;
	}

	public String getBox_price() {
		return box_price;
	}

	public void setBox_price(String box_price) {
		this.box_price = box_price;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getReadyMoney() {
		return readyMoney;
	}

	public void setReadyMoney(String readyMoney) {
		this.readyMoney = readyMoney;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
}
