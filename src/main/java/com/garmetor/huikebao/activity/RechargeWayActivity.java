/*
 * Displays the order number and amount of a recharge order from the RechargeOrderDataBean passed
 * as the "bean" extra; payment itself is not handled here, and messages are ignored.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.RechargeOrderDataBean;

/**
 * 充值订单：订单号与应付金额（支付走支付服务，此处不做）
 */
public class RechargeWayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_way);
		setTitle();
		findId();
	}

	@Override
	protected void findId() {
		// The displayed values come from the bean's nested DataBean, not from the outer object;
		// for example, money "50" shows as "应付金额：50元".
		RechargeOrderDataBean.DataBean order = ((RechargeOrderDataBean) getIntent().getSerializableExtra("bean")).getData();
		((TextView) findViewById(R.id.tv_order_sn)).setText("订单号：" + order.getOrder_sn());
		((TextView) findViewById(R.id.tv_pay_money)).setText("应付金额：" + order.getMoney() + "元");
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
		txt_title.setText("充值");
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
