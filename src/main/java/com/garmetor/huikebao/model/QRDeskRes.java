/*
 * List of store tables, each with an id and a name. QRDesk is Serializable, so one table can be
 * passed on by itself, but the wrapper is not.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 门店桌号（1008）
 */
public class QRDeskRes {

	private List<QRDesk> data;

	public List<QRDesk> getData() {
		return data;
	}

	public static class QRDesk implements Serializable {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
