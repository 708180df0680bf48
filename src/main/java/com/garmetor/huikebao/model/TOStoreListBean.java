/*
 * Holds the store list carried in the data of response 3008; the list is only read back through
 * its getter.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

/**
 * 外卖门店列表（3008 的 data）
 */
public class TOStoreListBean {

	private ArrayList<TOStore> store_list;

	public ArrayList<TOStore> getStore_list() {
		return store_list;
	}
}
