/*
 * Shows the order number passed in the "order_id" extra under a confirm-receipt title; it makes no
 * requests and ignores all messages.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 扫码确认收货：所给的订单号
 */
public class QRSureOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrsure_order);
		setTitle();
		findId();
	}

	/**
	 * If the extra is missing, the label is followed by the text "null", because string
	 * concatenation prints null that way.
	 */
	@Override
	protected void findId() {
		((TextView) findViewById(R.id.tv_order_id)).setText("订单号：" + getIntent().getStringExtra("order_id"));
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
		txt_title.setText("确认收货");
	}

	@Override
	public void handleMsg(Message msg) {
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}
}
