/*
 * Holds goods data grouped by category: GoodscatrgoryEntity carries a category id, a name and its
 * goods list, and GoodsitemEntity carries one item's name, prices, image and sales text as
 * strings. Only categoryPosition is an int with a setter. GoodsListAdapter reads it both as the
 * index of the item's category and as the sticky header id, so it must be set before the items are
 * shown.
 */
package com.garmetor.huikebao.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 外卖商品分类与商品
 */
public class GoodsListBean {

	public static class DataEntity {

		/** 商品分类 */
		public static class GoodscatrgoryEntity {
			private String id;
			private String name;
			private List<GoodsitemEntity> goodsitem;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setGoodsitem(List<GoodsitemEntity> goodsitem) {
				this.goodsitem = goodsitem;
			}

			/** 商品 */
			public static class GoodsitemEntity implements Serializable {
				private String id;
				private String category_id;
				private String goods_name;
				private String box_num;
				private String box_price;
				private String goods_img;
				private String original_price;
				private String need_money;
				private String url;
				private String saleCount;
				private int categoryPosition;

				public String getId() {
					return id;
				}

				public String getCategory_id() {
					return category_id;
				}

				public String getGoods_name() {
					return goods_name;
				}

				public String getBox_num() {
					return box_num;
				}

				public String getBox_price() {
					return box_price;
				}

				public String getGoods_img() {
					return goods_img;
				}

				public String getOriginal_price() {
					return original_price;
				}

				public String getNeed_money() {
					return need_money;
				}

				public String getUrl() {
					return url;
				}

				public String getSaleCount() {
					return saleCount;
				}

				public int getCategoryPosition() {
					return categoryPosition;
				}

				public void setCategoryPosition(int categoryPosition) {
					this.categoryPosition = categoryPosition;
				}
			}
		}
	}
}
