/*
 * Takeaway order: ids, receiver and store details, price parts, remaining time and status, all
 * strings, plus the ordered items as ShopCarBean. Only status has a setter, so it is the one field
 * that can be changed locally after an action without reloading. The class is Serializable, and
 * ShopCarBean is too, so the whole order can be serialized as long as the list itself is a
 * serializable implementation.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 外卖订单（3012）
 */
public class OrderInfoBean implements Serializable {

	private String id;
	private String code;
	private String create_time;
	private String paymentCode;
	private String receiveAddress;
	private String receiveName;
	private String receivePhone;
	private String store_name;
	private String store_img;
	/**
	 * boxprice, freight and tatal are separate strings, so any sum has to be parsed and added by
	 * the caller.
	 */
	private String boxprice;
	private String freight;
	private String tatal;
	private String store_phone;
	/**
	 * remaining_time is stored as text, and nothing in this class counts it down.
	 */
	private String remaining_time;
	private String status;
	private List<ShopCarBean> item_list;

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public String getReceivePhone() {
		return receivePhone;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_img() {
		return store_img;
	}

	public String getBoxprice() {
		return boxprice;
	}

	public String getFreight() {
		return freight;
	}

	public String getTatal() {
		return tatal;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public String getRemaining_time() {
		return remaining_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<ShopCarBean> getItem_list() {
		return item_list;
	}
}
