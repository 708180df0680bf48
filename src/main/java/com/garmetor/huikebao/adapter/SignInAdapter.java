/*
 * Binds sign-in calendar days to a RecyclerView. Each cell shows the day's title and is marked
 * selected when that day is signed, so a selected-state style in the item layout can highlight it.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.SignInBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;

import java.util.List;

/**
 * 签到日历：已签到的天高亮
 */
public class SignInAdapter extends RecyclerView.Adapter<SignInAdapter.MyViewHolder> {

	private final Context context;
	private final List<SignInBean> list;
	private MyOnItemClickListener itemClickListener;

	public SignInAdapter(Context context, List<SignInBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sign_in, parent, false));
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		SignInBean bean = list.get(position);
		holder.tv_day.setText(bean.getTitle());
		holder.tv_day.setSelected(bean.isSign());
		// The listener is replaced, or cleared to null, on every bind so a recycled holder never
		// keeps a listener from an earlier setup.
		holder.itemView.setOnClickListener(itemClickListener == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time, not captured at bind time, so the index
				// stays right if items have moved since. It can be RecyclerView.NO_POSITION if the
				// item was removed.
				itemClickListener.OnItemClickListener(v, holder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	static class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_day;

		MyViewHolder(View itemView) {
			super(itemView);
			tv_day = (TextView) itemView.findViewById(R.id.tv_day);
		}
	}
}
