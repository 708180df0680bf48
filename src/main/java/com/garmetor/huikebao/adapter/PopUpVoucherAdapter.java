/*
 * Shows voucher rows in a pop-up list, with the title over a background picked by voucher type
 * "1", "2" or "3". The raw ArrayAdapter takes any list, but getView casts each item to
 * PromotionTiketInfoBean and throws ClassCastException for anything else. Recycled rows are reused
 * without a holder, so views are looked up on every bind.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;

import java.util.List;

public class PopUpVoucherAdapter extends ArrayAdapter{


	public PopUpVoucherAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List objects) {
		super(context, resource, objects);
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		View root = convertView;
		if (root == null) {
			// Inflated without a parent, so the list applies its own default layout params to the
			// row.
			root = LayoutInflater.from(getContext()).inflate(R.layout.pop_voucher_item, null);
		}
		PromotionTiketInfoBean bean = (PromotionTiketInfoBean) getItem(position);

		TextView contentText = (TextView) root.findViewById(R.id.pop_item_content);

		ImageView bgImg = (ImageView) root.findViewById(R.id.pop_item_bg);
		String type = bean.getType();
		// Calling equals on the constant handles a null type without a NullPointerException; a
		// type that matches none of the branches sets no image.
		if ("1".equals(type)) {
			//实物
			bgImg.setImageResource(R.drawable.shiwujuan);
		} else if ("2".equals(type)) {
			//折扣券
			bgImg.setImageResource(R.drawable.zhekoujuan);
		} else if ("3".equals(type)) {
			//代金券
			bgImg.setImageResource(R.drawable.daijinjuan);
		}

		contentText.setText(bean.getTitle());


		return root;
	}


}
