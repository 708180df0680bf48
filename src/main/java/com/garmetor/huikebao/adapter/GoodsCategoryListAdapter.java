/*
 * Feeds a category sidebar where each row is a TextView showing one category name, and the row
 * whose position equals checkID gets a different background and text color from the rest.
 * setCheckID does not notify the adapter, so the caller must refresh the list after changing the
 * highlighted row.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity;

import java.util.List;

/**
 * 外卖商品分类：当前分类高亮
 */
public class GoodsCategoryListAdapter extends BaseAdapter {

	private List<GoodscatrgoryEntity> list;
	private Context mContext;
	/**
	 * Position of the highlighted row, not a category id; it starts at 0, so the first row is
	 * highlighted until changed.
	 */
	private int checkID;

	public GoodsCategoryListAdapter(List<GoodscatrgoryEntity> list, Context context) {
		this.list = list;
		this.mContext = context;
	}

	public void setCheckID(int checkID) {
		this.checkID = checkID;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.item_goods_category, parent, false));
		view.setText(list.get(position).getName());
		boolean checked = position == checkID;
		view.setBackgroundColor(Color.parseColor(checked ? "#ffffff" : "#f5f5f5"));
		view.setTextColor(Color.parseColor(checked ? "#fd8c2d" : "#333333"));
		return view;
	}
}
