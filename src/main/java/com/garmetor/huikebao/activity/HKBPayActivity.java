/*
 * Displays the order number and amount due of the OrderInfoBean passed as the "payment" extra; it
 * makes no requests and ignores all messages.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.OrderInfoBean;

/**
 * 订单支付：订单号与应付金额
 */
public class HKBPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hkbpay);
        setTitle();
        findId();
    }

    @Override
    protected void findId() {
        // Reads the OrderInfoBean that the starting screen put under "payment"; both values are
        // joined onto two lines of one TextView.
        OrderInfoBean order = (OrderInfoBean) getIntent().getSerializableExtra("payment");
        TextView info = (TextView) findViewById(R.id.pay_info);
        info.setText("订单号：" + order.getCode() + "\n应付金额：¥" + order.getTatal());
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("订单支付");
    }

    @Override
    public void handleMsg(Message msg) {
    }

    @Override
    public void onBack(View view) {
        // Closes directly, without calling the base onBack.
        finish();
    }
}
