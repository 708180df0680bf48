/*
 * Shows the picture URLs of one message as image tiles. Each tile is a plain ImageView built in
 * code rather than inflated, and PicasooUtil fills it with default_pic as the placeholder.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.game.Util;
import com.garmetor.huikebao.utils.PicasooUtil;

/**
 * 留言里的图片
 */
public class MessageRecordPicAdapter extends BaseAdapter {
	private Context context;
	private String[] pics;

	public MessageRecordPicAdapter(Context context, String[] pics) {
		this.context = context;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public String getItem(int position) {
		return pics[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// Size and scale are set only when a new view is made, because a recycled view already has
		// them. Width fills the cell, height is a fixed 80dp, and center-crop fills that area
		// without stretching.
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.dip2px(context, 80)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		PicasooUtil.setpicBackground3(context, pics[position], R.drawable.default_pic, imageView);
		return imageView;
	}
}
