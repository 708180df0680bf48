/*
 * One delivery address with every field held as a string, including the default flag and both
 * coordinates, so callers parse coor_x and coor_y themselves. Because it implements Serializable,
 * any field added later must be serializable too.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class LYAddress implements Serializable {

	private String id;
	private String a_default;
	private String contact;
	private String tel;
	private String detail_address;
	private String house_number;
	private String coor_x;
	private String coor_y;

	public String getId() {
		return id;
	}

	public String getA_default() {
		return a_default;
	}

	public String getContact() {
		return contact;
	}

	public String getTel() {
		return tel;
	}

	public String getDetail_address() {
		return detail_address;
	}

	public String getHouse_number() {
		return house_number;
	}

	public String getCoor_x() {
		return coor_x;
	}

	public String getCoor_y() {
		return coor_y;
	}
}
