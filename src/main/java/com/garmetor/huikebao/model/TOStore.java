/*
 * Takeaway store: identity, sales, delivery figures, coordinates, image, time flags, week, phone,
 * address, delivery scope and opening periods. Every field except times is a string with a getter
 * only, so the values stay as filled. The class is Serializable, and ShopTime is too, so the store
 * can be passed on whole.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 外卖门店（3008）
 */
public class TOStore implements Serializable {

	private String id;
	private String name;
	private String totalsales;
	private String upsend;
	private String distribution;
	private String coor_x;
	private String coor_y;
	private String visual_graph;
	private String istime;
	private String week;
	private String phone;
	private String address;
	private String deliveryScope;
	/**
	 * Opening periods of the store, null when absent, and possibly more than one per day.
	 */
	private List<ShopTime> times;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTotalsales() {
		return totalsales;
	}

	public String getUpsend() {
		return upsend;
	}

	public String getDistribution() {
		return distribution;
	}

	public String getCoor_x() {
		return coor_x;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public String getVisual_graph() {
		return visual_graph;
	}

	public String getIstime() {
		return istime;
	}

	public String getWeek() {
		return week;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getDeliveryScope() {
		return deliveryScope;
	}

	public List<ShopTime> getTimes() {
		return times;
	}

	/** 营业时段 */
	public static class ShopTime implements Serializable {
		/**
		 * Each begin and end is kept as text, so comparing them with the current time requires
		 * parsing first.
		 */
		private String shopBegin;
		private String shopEnd;

		public String getShopBegin() {
			return shopBegin;
		}

		public String getShopEnd() {
			return shopEnd;
		}
	}
}
