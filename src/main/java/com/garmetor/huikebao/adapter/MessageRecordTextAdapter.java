/*
 * Lists the replies under one message as single lines of text, each prefixed by who wrote it.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MessageRecordInfoReplyBean;

import java.util.ArrayList;

/**
 * 一条留言下的回复：type 为 "com" 的是商家回复
 */
public class MessageRecordTextAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MessageRecordInfoReplyBean> list;

	public MessageRecordTextAdapter(Context context, ArrayList<MessageRecordInfoReplyBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageRecordInfoReplyBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The message_record_text_item layout root must be a TextView, since the view is cast
		// straight to one.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_record_text_item, parent, false);
		}
		MessageRecordInfoReplyBean bean = list.get(position);
		((TextView) convertView).setText(("com".equals(bean.getType()) ? "商家回复：" : "我：") + bean.getContent());
		return convertView;
	}
}
