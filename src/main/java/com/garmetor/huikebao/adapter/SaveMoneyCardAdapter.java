/*
 * Lists stored-value card recharge options in a RecyclerView and highlights one chosen position.
 * setSections sets the chosen position and redraws only when it changes. onBindViewHolder shows
 * the selected row in white on bg_all_yellow and other rows in orange on bg_white_yellow, then
 * builds the recharge amount and the gift text. Click and long-click listeners are attached during
 * binding, and only if they are already set, so the setters must be called before rows bind or be
 * followed by a refresh.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.SaveMoneyCardInfoDetailBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.recyclerview.MyOnItemLongClickListener;
import com.garmetor.huikebao.utils.JudgeValueUtil;

import java.util.ArrayList;

/**
 * 选择储值卡
 */
public class SaveMoneyCardAdapter extends RecyclerView.Adapter<SaveMoneyCardAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<SaveMoneyCardInfoDetailBean> list;
    /**
     * -1 selects no row. The field is public, so writing it directly skips the refresh that
     * setSections performs.
     */
    public int selectPostion = -1;

    public SaveMoneyCardAdapter(Context context, ArrayList<SaveMoneyCardInfoDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setSections(int postion) {
        // Skipping the refresh for an unchanged position avoids rebinding every row when the same
        // position is set again.
        if (postion != this.selectPostion) {
            this.selectPostion = postion;
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        MyViewHolder mHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.save_money_card_item, parent, false));
        return mHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final SaveMoneyCardInfoDetailBean bean = list.get(position);
        //选中和未选中的样式
        if (selectPostion == position) {
            holder.tv_unite.setTextColor(context.getResources().getColor(R.color.white));
            holder.ll_info.setBackgroundResource(R.drawable.bg_all_yellow);
            holder.tv_send.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.ll_info.setBackgroundResource(R.drawable.bg_white_yellow);
            holder.tv_send.setTextColor(context.getResources().getColor(R.color.orange1));
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.orange1));
            holder.tv_unite.setTextColor(context.getResources().getColor(R.color.orange1));
        }
        //充值金额
        if (JudgeValueUtil.isTrue(bean.getRecharge_money())) {
            holder.tv_money.setText(bean.getRecharge_money() + "");
        } else {
            holder.tv_money.setText("");
        }
        //赠送金额和积分
        String song = "";
        if (JudgeValueUtil.isTrue(bean.getRecharge_gift_money())) {
            song = bean.getRecharge_gift_money() + "元";
        }
        String jifen = "";
        if (JudgeValueUtil.isTrue(bean.getRecharge_gift_score())) {
            if (song.equals("")) {
                jifen = bean.getRecharge_gift_score() + "积分";
            } else {
                jifen = "+" + bean.getRecharge_gift_score() + "积分";
            }
        }
        song = song + jifen;
        if (JudgeValueUtil.isTrue(bean.getCoupon_name())) {
            holder.tv_send.setText("赠送:" + song + (song.equals("") ? "" : "+") + bean.getCoupon_name());
        } else {
            holder.tv_send.setText("赠送:" + song);
        }
        final View itemView = holder.itemView;
        // The handler is attached here only if a listener was set at bind time. It reads the
        // position from getLayoutPosition at click time, so the position follows rebinding. Any
        // NullPointerException thrown inside the callback is caught and dropped.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A click passes ll_info to the listener rather than the whole row, while
                        // a long click passes itemView.
                        itemClickListener.OnItemClickListener(holder.ll_info, holder.getLayoutPosition());
                    } catch (NullPointerException e) {
                    }

                }
            });
        }

        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        itemLongClickListener.OnItemLongClickListener(holder.itemView, holder.getLayoutPosition());
                    } catch (NullPointerException e) {
                    }
                    // Returning true marks the long press as handled, so no plain click follows
                    // it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_send;
        TextView tv_money;
        TextView tv_unite;
        LinearLayout ll_info;

        public MyViewHolder(View view) {
            super(view);
            tv_send = (TextView) view.findViewById(R.id.tv_send);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
            tv_unite = (TextView) view.findViewById(R.id.tv_unite);
            ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
        }
    }

    MyOnItemClickListener itemClickListener;
    MyOnItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(MyOnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
}
