/*
 * Home screen showing the balance and points. It refreshes home data (action 1002) on every
 * onResume and after a successful sign-in. It saves both values into BaseData so that
 * IntegrateActivity and the wheel game can read them, and it routes the entry buttons through
 * onEntry. On creation it also sets a flag on SingleUtils, asks MyApplication for its data and
 * schedules an update check.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.HomePageInfoBean;
import com.garmetor.huikebao.model.HomePageInfoMoneyDataBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.SignInUtil;
import com.garmetor.huikebao.utils.SingleUtils;
import com.garmetor.huikebao.version.CheckUpdate;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页：余额、积分和各功能入口
 */
public class MainActivity extends BaseActivity {

	/**
	 * Used both as the action parameter and as the what code checked in handleMsg.
	 */
	private static final int HOME = 1002;

	private TextView tv_money;
	private TextView tv_integral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SingleUtils.getInstance().isContainerTo = true;
		MyApplication.getInstance().getData();
		MyApplication.getInstance().getShareData();
		setTitle();
		findId();
		// 签到成功后重新取首页数据，积分随之更新
		SignInUtil.setSuccessListener(new SignInUtil.SignSuccessListener() {
			@Override
			public void signSuccess(String view) {
				getHomeData();
			}
		});
		// 首页显示后检查一次新版本（弹窗需要首页的窗口）
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				new CheckUpdate(MainActivity.this, tv_money, getWindow(), true).check();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first display, since onResume follows onCreate, so no separate initial
		// request is made.
		getHomeData();
	}

	private void getHomeData() {
		Map<String, String> map = new HashMap<>();
		map.put("action", HOME + "");
		map.put("company_id", "1");
		map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
		map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
		// No dialog is passed, so the refresh is silent.
		getData(HOME, map, null);
	}

	@Override
	protected void findId() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setTitle() {
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("惠客宝");
	}

	@Override
	public void handleMsg(Message msg) {
		// Error messages (what 101) are ignored, leaving the last shown values in place.
		if (msg.what != HOME) {
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if (json.getInt("success") == 1) {
				// Only the data object is parsed into HomePageInfoBean; its money_data holds both
				// the balance and the points.
				HomePageInfoBean bean = new Gson().fromJson(json.getJSONObject("data").toString(), HomePageInfoBean.class);
				HomePageInfoMoneyDataBean money = bean.getMoney_data();
				// Saved before display, so the points handed to the wheel game and shown by
				// IntegrateActivity match this screen.
				BaseData.getSPData(this).edit().putString(BaseData.money, money.getMoney())
						.putString(BaseData.integral, money.getIntegral()).apply();
				tv_money.setText(money.getMoney());
				tv_integral.setText(money.getIntegral());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 功能入口 */
	public void onEntry(View v) {
		// Called from the layout for each entry button; an id that is not listed does nothing.
		switch (v.getId()) {
		case R.id.btn_takeout:
			startActivity(new Intent(this, TOStoreListActivity.class));
			break;
		case R.id.btn_orders:
			startActivity(new Intent(this, MyOrderActivity.class));
			break;
		case R.id.btn_card:
			startActivity(new Intent(this, SaveMoneyCardActivity.class));
			break;
		case R.id.btn_messages:
			startActivity(new Intent(this, MessageCenterActivity.class));
			break;
		case R.id.btn_wheel:
			// The wheel game gets the stored points string, or "0" if none has been saved yet.
			GameTurnableActivity.startGameTurnableActivity(this, BaseData.getSPData(this).getString(BaseData.integral, "0"));
			break;
		case R.id.btn_scratch:
			startActivity(new Intent(this, GameGuaGuaLeActivity.class));
			break;
		case R.id.btn_pay_password:
			startActivity(new Intent(this, PayPasswordActivity.class));
			break;
		case R.id.btn_sign_in:
			// Opens the sign-in popup anchored on the pressed button; a successful sign-in fires
			// the listener registered in onCreate.
			SignInUtil.initPopupWindow4(this, v, getWindow());
			break;
		case R.id.btn_mall:
			startActivity(new Intent(this, OnlineMallActivity.class));
			break;
		case R.id.btn_update:
			new CheckUpdate(this, v, getWindow()).check();
			break;
		}
	}
}
