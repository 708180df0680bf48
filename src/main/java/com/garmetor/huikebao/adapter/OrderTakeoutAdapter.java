/*
 * Shows an order list as rows built from OrderInfoBean: store image, store name, a styled summary
 * text, a status text and a cancel button. The summary lists each goods line, then the total with
 * larger, colored text, then the item count. OrderStatusUtil supplies both the status text and the
 * numeric code that decides the buttons. A cancel click is passed to the OTOListener set through
 * setOnOrderListener, if one is set.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.OrderStatusUtil;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.List;

/**
 * 订单界面适配器
 *
 */

public class OrderTakeoutAdapter extends ArrayAdapter<OrderInfoBean> {

    /**
     * May be null; the click handler reads it when clicked, so a listener set after binding still
     * receives clicks.
     */
    private OTOListener onOrderListener;

    public OrderTakeoutAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<OrderInfoBean> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TOHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_takeout_item, parent, false);
            viewHolder = new TOHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (TOHolder) convertView.getTag();
        }

        final OrderInfoBean bean = getItem(position);

        // An empty image URL sets the default picture directly instead of going through
        // PicasooUtil.
        if (TextUtils.isEmpty(bean.getStore_img())) {
            viewHolder.storeImg.setImageResource(R.drawable.default_bg);
        } else {
            PicasooUtil.setpicBackground3(getContext(), bean
                            .getStore_img(), R.drawable.default_bg, viewHolder.storeImg
            );
        }

        viewHolder.storeNameText.setText(bean.getStore_name());


        // The item list must not be null, and every count must parse as an int, or parseInt throws
        // NumberFormatException.
        List<ShopCarBean> list = bean.getItem_list();


        String preCon = "";
        String bodyCon = "";

        int goodsCount = 0;
        for (ShopCarBean b : list) {
            // For items "Tea" x "2" and "Cake" x "1", preCon becomes "Tea   x2\nCake   x1\n" with
            // 19 characters, and goodsCount becomes 3.
            preCon += b.getGoodsname() + "   x" + b.getCount() + "\n";
            goodsCount += Integer.parseInt(b.getCount());
        }

        // With total "25", bodyCon is "¥25  " with 5 characters, and the suffix reads "共3件商品".
        bodyCon = "¥" + bean.getTatal() + "  ";
        String suffix = "共" + goodsCount + "件商品";

        SpannableString sBuilder = new SpannableString(preCon + bodyCon + suffix);
        ForegroundColorSpan moneySpan = new ForegroundColorSpan(Color.parseColor("#fffd8c2d"));
        // Both spans cover only bodyCon, from preCon.length() to preCon.length() +
        // bodyCon.length(); in the example that is [19, 24), so the goods lines and the suffix
        // keep the default style.
        sBuilder.setSpan(moneySpan, preCon.length(), preCon.length() + bodyCon.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The total is drawn at 1.2 times the normal text size.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
        sBuilder.setSpan(sizeSpan, preCon.length(), preCon.length() + bodyCon.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        viewHolder.contentText.setText(sBuilder);

        viewHolder.payStatusText.setText(OrderStatusUtil.textWithOrder(bean));

        setBtnStatus(viewHolder, bean);

        return convertView;
    }

    /**
     * Only status code 2 shows the cancel button; the pay button stays hidden in both branches.
     */
    private void setBtnStatus(TOHolder viewHolder, final OrderInfoBean bean) {

        int status = OrderStatusUtil.orderStatusCode(bean);


        if (status == 2) {
            viewHolder.cancelText.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so on a recycled row the click always refers to
            // the bean now shown.
            viewHolder.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderListener != null) {
                        onOrderListener.cancelOrderClick(bean);
                    }
                }
            });
            viewHolder.payText.setVisibility(View.GONE);

        } else {
            viewHolder.cancelText.setVisibility(View.GONE);
            viewHolder.payText.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's views once in the constructor; the adapter stores it as the row tag.
     */
    public class TOHolder {
        public TextView storeNameText;
        public TextView payStatusText;
        public TextView contentText;
        public TextView payText;
        public TextView cancelText;
        public ImageView storeImg;

        public TOHolder(View root) {
            storeNameText = (TextView) root.findViewById(R.id.oi_store_name);
            payStatusText = (TextView) root.findViewById(R.id.oi_store_pay_status);
            contentText = (TextView) root.findViewById(R.id.oi_content);
            payText = (TextView) root.findViewById(R.id.oi_pay);
            cancelText = (TextView) root.findViewById(R.id.oi_cancel);
            storeImg = (ImageView) root.findViewById(R.id.oi_store_img);
        }
    }

    public void setOnOrderListener(OTOListener l) {
        onOrderListener = l;
    }

    /**
     * Each callback receives the OrderInfoBean of the clicked row.
     */
    public interface OTOListener {
        void cancelOrderClick(OrderInfoBean order);

        void payOrderClick(OrderInfoBean order);

        void finishOrderClick(OrderInfoBean order);
    }
}
