/*
 * Binds a list of coupon beans to ListView rows and reuses each row's views through a ViewHolder
 * kept in the row's tag. For the coupon at each position, getView fills in the amount, title,
 * spending threshold, store limit and validity text, then picks a badge from its state, trade time
 * and end date. When the public isQRSelectCoupon flag is on, a selection icon replaces the badges:
 * qrSelectCouponIndex marks the chosen row, and the useable field decides whether a row can be
 * picked. Callers that change these two fields must refresh the list themselves, because the
 * adapter does not.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.TimeUtil;

import java.util.ArrayList;

public class PromotionTicketAdapter1 extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<PromotionTiketInfoBean> list;
    private Context context;
    /**
     * When true, rows show the selection icon instead of badges, and yuan amounts keep whatever
     * text size they already had.
     */
    public boolean isQRSelectCoupon = false;
    /**
     * Position of the chosen coupon in selection mode; -1 matches no row, so no row shows as
     * selected.
     */
    public int qrSelectCouponIndex = -1;

    public PromotionTicketAdapter1(Context context, ArrayList<PromotionTiketInfoBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PromotionTiketInfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A fresh row is inflated and its views are looked up once. A recycled row gets the same
        // holder back from its tag, so every branch below must set each view it touches, or a
        // reused row would keep the previous coupon's state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.promotion_ticket_item1, parent, false);
            viewHolder.iv_guoqi = (ImageView) convertView.findViewById(R.id.iv_guoqi);
            viewHolder.iv_xindao = (ImageView) convertView.findViewById(R.id.iv_xindao);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tv_condition = (TextView) convertView.findViewById(R.id.tv_condition);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.qr_coupon_sel = (ImageView) convertView.findViewById(R.id.qr_coupon_sel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PromotionTiketInfoBean tiketInfoBean = list.get(position);
        // Type "2" is shown as a rate with the 折 suffix on the daijinquan background; any other
        // type is shown as a yuan amount. getType must not be null here, because equals is called
        // on it.
        if (tiketInfoBean.getType().equals("2")) {
            viewHolder.tv_money.setText(tiketInfoBean.getDiscount_val() + "折");
            // 26sp as the layout sets it, since a reused row may carry a yuan row's size.
            viewHolder.tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            viewHolder.tv_money.setBackgroundResource(R.drawable.daijinquan);
        } else {
            viewHolder.tv_money.setText("¥" + tiketInfoBean.getMoney());
            if (!isQRSelectCoupon) {
                // The size depends on the character count of the amount string: "100" or "9.5"
                // gets 26sp, while "50" gets 30sp. In selection mode the size is left unchanged.
                if (tiketInfoBean.getMoney().length() > 2) {
                    viewHolder.tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                } else {
                    viewHolder.tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                }
            }
            viewHolder.tv_money.setBackgroundResource(R.drawable.zhekouquan);
        }
        if (JudgeValueUtil.isTrue(tiketInfoBean.getTitle())) {
            viewHolder.tv_name.setText(tiketInfoBean.getTitle());
        } else {
            viewHolder.tv_name.setText("");
        }
        if (JudgeValueUtil.isTrue(tiketInfoBean.getNeed_consume())) {
            viewHolder.tv_count.setText("本券消费满" + tiketInfoBean.getNeed_consume() + "元可用");
        } else {
            viewHolder.tv_count.setText("本券无最低消费限制");
        }
        if (JudgeValueUtil.isTrue(tiketInfoBean.getStorename())) {
            viewHolder.tv_condition.setText("本券限" + tiketInfoBean.getStorename() + "使用");
        } else {
            viewHolder.tv_condition.setText("本券所有门店通用");
        }
        // The four branches cover every mix of present and missing start and end dates, so tv_days
        // and tv_time are always rewritten. With no start date, the trade time serves as the
        // start. With no end date, the coupon reads 长期有效 and the day count is blanked.
        if (JudgeValueUtil.isTrue(tiketInfoBean.getStart_date()) && JudgeValueUtil.isTrue(tiketInfoBean.getEnd_date())) {
            viewHolder.tv_days.setText(TimeUtil.changeTime(tiketInfoBean.getStart_date(), tiketInfoBean.getEnd_date()));
            viewHolder.tv_time.setText(TimeUtil.fomartDate(tiketInfoBean.getStart_date(), tiketInfoBean.getEnd_date()));
        } else if (JudgeValueUtil.isTrue(tiketInfoBean.getStart_date()) && !JudgeValueUtil.isTrue(tiketInfoBean.getEnd_date())) {
            viewHolder.tv_days.setText("");
            viewHolder.tv_time.setText(TimeUtil.fomartOneDate("yyyy.MM.dd", tiketInfoBean.getStart_date()) + " - 长期有效");
        } else if (!JudgeValueUtil.isTrue(tiketInfoBean.getStart_date()) && JudgeValueUtil.isTrue(tiketInfoBean.getEnd_date())) {
            viewHolder.tv_days.setText(TimeUtil.changeTime(tiketInfoBean.getTrade_time(), tiketInfoBean.getEnd_date()));
            viewHolder.tv_time.setText(TimeUtil.fomartDate(tiketInfoBean.getTrade_time(), tiketInfoBean.getEnd_date()));
        } else if (!JudgeValueUtil.isTrue(tiketInfoBean.getEnd_date())) {
            viewHolder.tv_days.setText("");
            viewHolder.tv_time.setText("长期有效");
        }
        // The jijiangguoqi badge needs state "1", an end date, and a trade time that isNewDao does
        // not count as new. A new trade time shows the xindao badge instead; otherwise both badges
        // are hidden. getState must not be null.
        if (tiketInfoBean.getState().equals("1") && !TimeUtil.isNewDao(tiketInfoBean.getTrade_time()) && JudgeValueUtil.isTrue(tiketInfoBean.getEnd_date())) {
            if (tiketInfoBean.getState().equals("1")) {
                viewHolder.iv_xindao.setBackgroundResource(R.drawable.jijiangguoqi);
                viewHolder.iv_guoqi.setVisibility(View.GONE);
                viewHolder.iv_xindao.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_xindao.setVisibility(View.GONE);
                viewHolder.iv_guoqi.setVisibility(View.GONE);
            }

        } else if (TimeUtil.isNewDao(tiketInfoBean.getTrade_time())) {
            viewHolder.iv_xindao.setVisibility(View.VISIBLE);
            viewHolder.iv_xindao.setBackgroundResource(R.drawable.xindao);
            viewHolder.iv_guoqi.setVisibility(View.GONE);
        } else {
            viewHolder.iv_xindao.setVisibility(View.GONE);
            viewHolder.iv_guoqi.setVisibility(View.GONE);
        }
        // Selection mode overrides the badges set above. A row whose useable is not "1" hides its
        // selection icon and gets the unavailable_coupon background, so it cannot show as chosen
        // even when its position equals qrSelectCouponIndex.
        if (isQRSelectCoupon) {
            viewHolder.iv_guoqi.setVisibility(View.GONE);
            viewHolder.iv_xindao.setVisibility(View.GONE);
            viewHolder.qr_coupon_sel.setVisibility(View.VISIBLE);
            //优惠券选择框
            if (qrSelectCouponIndex == position) {
                viewHolder.qr_coupon_sel.setImageResource(R.drawable.qr_xz);
            } else {
                viewHolder.qr_coupon_sel.setImageResource(R.drawable.qr_wxz);
            }
            if ("1".equals(tiketInfoBean.getUseable())) {
                viewHolder.qr_coupon_sel.setVisibility(View.VISIBLE);
                viewHolder.tv_money.setBackgroundResource(R.drawable.daijinquan);
            } else {
                viewHolder.qr_coupon_sel.setVisibility(View.GONE);
                viewHolder.tv_money.setBackgroundResource(R.drawable.unavailable_coupon);
            }
        } else {
            // Outside selection mode the icon is hidden again, which matters for rows recycled
            // from a selection-mode pass.
            viewHolder.qr_coupon_sel.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the looked-up views of one row and is stored as the row's tag, so findViewById runs
     * once per inflated row.
     */
    class ViewHolder {
        ImageView iv_guoqi;
        ImageView iv_xindao;
        TextView tv_name;
        TextView tv_money;
        TextView tv_days;
        TextView tv_count;
        TextView tv_condition;
        TextView tv_time;
        //==以下为二维码支付时候的优惠券选择
        ImageView qr_coupon_sel;

    }
}
