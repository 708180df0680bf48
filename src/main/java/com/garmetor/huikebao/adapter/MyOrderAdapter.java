/*
 * Binds purchase orders to rows that show the order number, a state label, the store name, and the
 * amount with the creation time.
 */
package com.garmetor.huikebao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.BaseActivity;
import com.garmetor.huikebao.model.MyOrderInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 购买订单列表
 */
public class MyOrderAdapter extends ArrayAdapter<MyOrderInfoBean> {
    /**
     * STATES and STATE_TEXTS are parallel arrays: the index of a state code in STATES picks its
     * label. For example, state "2" gives index 1 and therefore the second label.
     */
    private static final List<String> STATES = Arrays.asList("1", "2", "3");
    private static final String[] STATE_TEXTS = {"待付款", "待收货", "已完成"};

    public MyOrderAdapter(BaseActivity activity, ArrayList<MyOrderInfoBean> list) {
        // Resource id 0 is passed because getView inflates its own layout and never lets
        // ArrayAdapter build the view.
        super(activity, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_order_item, parent, false);
        }
        MyOrderInfoBean bean = getItem(position);
        // A code not in STATES, including null, gives -1 and an empty state label instead of an
        // out-of-range index.
        int state = STATES.indexOf(bean.getState());
        ((TextView) convertView.findViewById(R.id.mo_sn)).setText("订单号：" + bean.getOrder_sn());
        ((TextView) convertView.findViewById(R.id.mo_state)).setText(state < 0 ? "" : STATE_TEXTS[state]);
        ((TextView) convertView.findViewById(R.id.mo_name)).setText(bean.getStore_name());
        ((TextView) convertView.findViewById(R.id.mo_info)).setText("¥" + bean.getMoney() + "   " + bean.getCreate_time());
        return convertView;
    }
}
