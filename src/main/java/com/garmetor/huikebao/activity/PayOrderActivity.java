/*
 * Shows only a title bar with a back button for paying an order; it reads no extras, makes no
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
 * 付款：只有标题栏
 */
public class PayOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		setTitle();
		findId();
	}

	@Override
	protected void findId() {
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
		txt_title.setText("支付订单");
	}

	@Override
	public void handleMsg(Message msg) {
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		// finish is all the back button does, since the base onBack is empty.
		finish();
	}
}
