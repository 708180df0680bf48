/*
 * Store location data for the map page: name, address, coordinates and phone, all strings with
 * setters so a caller can fill it field by field. It is Serializable, so it can be passed between
 * screens as one object.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * 门店位置信息（地图页）
 */
public class ShopInfoDetailBean implements Serializable {

	private String id;
	private String name;
	private String address;
	/**
	 * coor_x and coor_y are plain text, and nothing checks that they parse as numbers or fall in a
	 * valid range before they are used on a map.
	 */
	private String coor_x;
	private String coor_y;
	private String phone;
	private String visual_graph;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCoor_x() {
		return coor_x;
	}

	public void setCoor_x(String coor_x) {
		this.coor_x = coor_x;
	}

	public String getCoor_y() {
		return coor_y;
	}

	public void setCoor_y(String coor_y) {
		this.coor_y = coor_y;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setVisual_graph(String visual_graph) {
		this.visual_graph = visual_graph;
	}
}
