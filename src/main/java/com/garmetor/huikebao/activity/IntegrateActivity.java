/*
 * Shows the points balance last saved under BaseData.integral, which MainActivity writes after
 * each home-data response; this screen makes no request of its own.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.BaseData;

/**
 * 我的积分：当前持有的积分
 */
public class IntegrateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integrate);
		setTitle();
		findId();
	}

	@Override
	protected void findId() {
		TextView tv_integral = (TextView) findViewById(R.id.tv_integral);
		// Shows "0" when no value has been saved yet.
		tv_integral.setText(BaseData.getSPData(this).getString(BaseData.integral, "0"));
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
		txt_title.setText("我的积分");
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
