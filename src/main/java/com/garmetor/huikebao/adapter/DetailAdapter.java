/*
 * Adapter for the card history list. It reads the caller's ArrayList directly, so rows that
 * DetailActivity appends appear after notifyDataSetChanged without any copying. Each row shows the
 * content, creation time and amount of one DetailInfoBean.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.DetailInfoBean;

import java.util.ArrayList;

/**
 * 储值卡明细
 */
public class DetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<DetailInfoBean> list;

	public DetailAdapter(Context context, ArrayList<DetailInfoBean> list) {
		this.inflater = LayoutInflater.from(context);
		// The list is shared, not copied, so getCount and getView always see the owner's current
		// contents.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DetailInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if rows are inserted ahead of others.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, and all three text fields are overwritten each time, so no
		// text from an earlier row remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.card_detail_item, parent, false);
		}
		DetailInfoBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getCreatetime());
		((TextView) convertView.findViewById(R.id.tv_money)).setText(bean.getMoney());
		return convertView;
	}
}
