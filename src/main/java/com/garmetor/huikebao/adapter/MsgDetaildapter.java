/*
 * Builds message-detail rows from MsgDetailInfoBean, showing title, content and time, with empty
 * text when a value fails JudgeValueUtil.isTrue so recycled rows are cleared. The detail button is
 * shown only when the bean has a coupon id and its state is neither "4" nor "5". For example,
 * state "4" with a coupon id hides it, state "1" with a coupon id shows it, and a state that fails
 * the check with a coupon id also shows it.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MsgDetailInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

public class MsgDetaildapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MsgDetailInfoBean> list;

	public MsgDetaildapter(Context context, ArrayList<MsgDetailInfoBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MsgDetailInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the tagged ViewHolder when a row is recycled, so the layout is inflated once per
	 * visible row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.msg_detail_item, parent,
					false);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_detail = (TextView) convertView
					.findViewById(R.id.tv_detail);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.rl_row = (RelativeLayout) convertView
					.findViewById(R.id.rl_row);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MsgDetailInfoBean bean = list.get(position);
		if (JudgeValueUtil.isTrue(bean.getTitle())) {
			viewHolder.tv_name.setText(bean.getTitle());
		} else {
			viewHolder.tv_name.setText("");
		}
		if (JudgeValueUtil.isTrue(bean.getContent())) {
			viewHolder.tv_content.setText(bean.getContent());
		} else {
			viewHolder.tv_content.setText("");
		}
		if (JudgeValueUtil.isTrue(bean.getCreatetime())) {
			viewHolder.tv_time.setText(bean.getCreatetime());
		} else {
			viewHolder.tv_time.setText("");
		}
		// 判断详情按钮是否隐藏
		if (JudgeValueUtil.isTrue(bean.getState())) {
			// States "4" and "5" hide the detail button even when a coupon id is present.
			if (bean.getState().equals("4") || bean.getState().equals("5")) {
				viewHolder.tv_detail.setVisibility(View.GONE);
			} else {
				if (JudgeValueUtil.isTrue(bean.getCoupon_id())) {
					viewHolder.tv_detail.setVisibility(View.VISIBLE);

				} else {
					viewHolder.tv_detail.setVisibility(View.GONE);

				}
			}
		} else {
			// When the state fails the check, the coupon id alone decides, which gives the same
			// result as the branch for other states.
			if (JudgeValueUtil.isTrue(bean.getCoupon_id())) {
				viewHolder.tv_detail.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_detail.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's views found once at inflation.
	 */
	class ViewHolder {
		TextView tv_time, tv_content, tv_detail, tv_name;
		RelativeLayout rl_row;
	}

}
