/*
 * Carries one store's goods categories and its exchange list from the data of response 3004. It
 * reuses the entity types nested in GoodsListBean, so both lists share their item shape with that
 * adapter model.
 */
package com.garmetor.huikebao.model;

import java.util.List;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity;

/**
 * 门店的商品分类与商品（3004 的 data）
 */
public class ToGoodsDataBean {

	private List<GoodscatrgoryEntity> category_list;
	private List<GoodsitemEntity> exchange_list;

	public List<GoodscatrgoryEntity> getCategory_list() {
		return category_list;
	}

	public List<GoodsitemEntity> getExchange_list() {
		return exchange_list;
	}
}
