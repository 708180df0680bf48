/*
 * Runs a daily check-in popup. initPopupWindow4 builds and shows it and requests the week state
 * with action 1003. getData posts the signed form and hands each reply to handler1 tagged with its
 * request code. handler1 fills the seven-day grid and sign_state, or after action 1004 writes the
 * earned points on the success face. Tapping the sign button while sign_state is "0" sends 1004
 * and at once flips the card to the success face without waiting for the reply. All views, the
 * list and the state are static, so each open replaces those of the previous popup.
 */
package com.garmetor.huikebao.utils;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.LoginActivity;
import com.garmetor.huikebao.adapter.SignInAdapter;
import com.garmetor.huikebao.model.SignInBean;
import com.garmetor.huikebao.recyclerview.DividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class SignInUtil {

	private static Context mContext;
	private static PopupWindow popupWindow4;

	private static TextView tv_integral;
	private static SignInAdapter adapter;
	// 状态 ： 1已签到 0 未签到
	private static String sign_state;
	private static Button btn_sign_in;

	/**
	 * Backing list shared with adapter; recreated on each open and filled by the 1003 reply.
	 */
	private static ArrayList<SignInBean> list;
	private static View popwindow_sign_in;

	private static FrameLayout main_fl_sign_in;
	private static FrameLayout main_fl_success;
	private static FrameLayout main_fl_container;

	private static TextView tv_integral_success;
	/**
	 * msg.what is the request code. On a 1003 reply the week grid is filled, and on a 1004 reply
	 * the earned points are shown. success 2 opens login. Error messages (101) carry no body and
	 * the request code in arg1, so parsing fails into the catch. A 1004 that brings no points
	 * closes the popup, already flipped to the success face, and says so.
	 */
	public static Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Any 1004 outcome starts as a failure and is cleared only by a success 1 reply; for
			// example a 1004 reply with success 2 opens login and still toasts and dismisses
			// below.
			boolean signFailed = msg.what == 1004 || msg.arg1 == 1004;
			try {
				String data = (String) msg.obj;
				JSONObject jsonObject = new JSONObject(data);
				int success = jsonObject.getInt("success");
				// Read only so that a reply without msg throws into the catch.
				jsonObject.getString("msg");
				if (success == 1) {
					if (msg.what == 1004) {
						String sign = jsonObject.getString("data");
						tv_integral_success.setText(sign);
						signFailed = false;
						if (successListener != null) {
							successListener.signSuccess(sign);
						}
					} else if (msg.what == 1003) {
						// 显示签到界面，第一次进入
						JSONObject obj = jsonObject.getJSONObject("data");
						String reward_integral = obj.getString("reward_integral");
						String sign_count = obj.getString("sign_count");
						// The button acts only on "0" or "1"; any other value makes it do nothing.
						sign_state = obj.getString("sign_state");
						// Also required: a missing sign_integral aborts before any bean is added.
						obj.getString("sign_integral");
						// Six day cells plus the seventh-day gift cell. Example: sign_count "3"
						// marks i 0, 1 and 2 (days 1 to 3) as signed and the rest as unsigned.
						for (int i = 0; i < 7; i++) {
							SignInBean bean = new SignInBean();
							if (i == 6) {
								bean.setTitle("七天礼包");
								bean.setSign(false);
							} else {
								bean.setTitle(i + 1 + "天");
							}
							// The two tests together mean i < sign_count, and the result replaces
							// the false set for the gift cell, so a count of 7 marks that cell
							// signed as well.
							if ((i <= Integer.valueOf(sign_count)) && (i != Integer.valueOf(sign_count))) {
								bean.setSign(true);
							} else {
								bean.setSign(false);
							}
							list.add(bean);
						}
						tv_integral.setText(reward_integral);
						// The adapter holds this same list object, so adding beans and notifying
						// is enough to redraw the grid.
						adapter.notifyDataSetChanged();
						if (sign_state.equals("1")) {
							btn_sign_in.setText("今日已签到");
						} else {
							btn_sign_in.setText("今日签到");
						}
					}
				} else if (success == 2) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (signFailed) {
				Toast.makeText(mContext, "签到失败，请重试", Toast.LENGTH_SHORT).show();
				popupWindow4.dismiss();
			}
		};
	};

	public static void initPopupWindow4(final Context context, View mView,
			final Window window) {

		mContext = context;

		// Falls back to "1111" when no id or token is stored, so the requests are still sent.
		final String id = SPUtil.getSPUser(mContext).getString(SPUtil.id, "1111");

		final String token = SPUtil.getSPUser(mContext).getString(SPUtil.token, "1111");

		// 设置PopupWindow的布局
		popwindow_sign_in = LayoutInflater.from(context).inflate(
				R.layout.sign_in_main, null);

		int screenW = context.getResources().getDisplayMetrics().widthPixels;
		int mwidth=screenW-ScreenUtils.dp2px(context, 40);
		int screenH = context.getResources().getDisplayMetrics().heightPixels;
		// Example: a 1920px-high screen gives a 960px-high popup; the width uses the same 40dp
		// inset as the red-packet popup.
		int mheight=screenH/2;
		popupWindow4 = new PopupWindow(popwindow_sign_in, mwidth,
				mheight, true);

		// 设置PopupWindow的背景，这个是为了点击“返回Back”也能使其消失，并且不会影响你的背景
		popupWindow4.setBackgroundDrawable(new BitmapDrawable());

		tv_integral = (TextView) popwindow_sign_in
				.findViewById(R.id.tv_integral);

		main_fl_sign_in = (FrameLayout) popwindow_sign_in
				.findViewById(R.id.main_fl_sign_in);
		main_fl_success = (FrameLayout) popwindow_sign_in
				.findViewById(R.id.main_fl_success);
		main_fl_container = (FrameLayout) popwindow_sign_in
				.findViewById(R.id.main_fl_container);
		main_fl_container.setClickable(false);
		main_fl_container.setFocusable(false);

		final RecyclerView mRecyclerView = (RecyclerView) popwindow_sign_in
				.findViewById(R.id.mRecyclerView);
		// A fresh list on each open keeps a reopened popup from showing fourteen cells.
		list = new ArrayList<SignInBean>();
		sign_state = null;
		// Seven vertical spans lay the seven beans out in one row.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
				7, StaggeredGridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);

		adapter = new SignInAdapter(context, list);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 0, 10));

		btn_sign_in = (Button) popwindow_sign_in.findViewById(R.id.btn_sign_in);
		btn_sign_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.OnClickListener(v);
				}
				// sign_state is reset on open, so it stays null until the 1003 reply arrives.
				if (sign_state != null) {
					if (sign_state.equals("0")) {
						// 开始签到
						Map<String, String> map = new HashMap<String, String>();
						map.put("action", "1004");
						map.put("user_id", id);
						map.put("company_id", "1");
						map.put("token", token);
						// No dialog is passed, so no loading indicator shows while signing.
						getData(1004, map, null);
						/*
						 * 执行动画
						 */
						mRecyclerView.setFocusable(false);
						mRecyclerView.setClickable(false);
						// The grid and the sign button are turned off for the rest of this popup
						// so the flip is not repeated.
						adapter.setOnItemClickListener(null);
						adapter.notifyDataSetChanged();
						setAnimators(context);
						btn_sign_in.setFocusable(false);
						btn_sign_in.setClickable(false);
					} else if (sign_state.equals("1")) {
						// Already signed: the button just closes the popup.
						popupWindow4.dismiss();
					}
				}
			}
		});

		tv_integral_success = (TextView) popwindow_sign_in
				.findViewById(R.id.tv_integral_success);
		Button btn_look_up = (Button) popwindow_sign_in
				.findViewById(R.id.btn_look_up);
		btn_look_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the points screen and then closes the popup, which restores the window
				// alpha.
				Intent intent = new Intent(context, IntegrateActivity.class);
				context.startActivity(intent);
				popupWindow4.dismiss();
			}
		});
		Button btn_know = (Button) popwindow_sign_in
				.findViewById(R.id.btn_know);
		btn_know.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow4.dismiss();
			}
		});

		popupWindow4.setOutsideTouchable(false);
		popupWindow4.setAnimationStyle(R.style.PopupAnimation);
		popupWindow4.showAtLocation(mView, Gravity.CENTER, 0,
				0);

		// 设置背景颜色变暗
		configWindowAlpha(window, (float) 0.5);
		popupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				configWindowAlpha(window, 1f);
			}
		});

		// 页面初始显示
		// 如果是未签到，显示“今日签到”，如果已签到，显示“今日已签到”
		btn_sign_in.setText("今日签到");
		// 初始化，显示各个模块
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1003");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		// Sent last, after every view exists, because the reply writes into tv_integral, adapter
		// and btn_sign_in.
		getData(1003, map, null);
	}

	/**
	 * 0.5 dims the host window behind the popup; 1 restores it on dismiss.
	 */
	public static void configWindowAlpha(Window window, float alpha) {
		// 得到布局属性
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// 重新设置
		lp.alpha = alpha;
		// 重新应用
		window.setAttributes(lp);
	}

	/**
	 * Plays anim_out on the sign-in face and anim_in on the success face together so the card
	 * appears to flip; the sign-in face stops taking clicks when the flip starts, and the success
	 * face takes clicks once it ends.
	 */
	private static void setAnimators(Context context) {
		AnimatorSet mRightOutSet = (AnimatorSet) AnimatorInflater
				.loadAnimator(context, R.animator.anim_out);
		AnimatorSet mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(
				context, R.animator.anim_in);

		mRightOutSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				main_fl_sign_in.setClickable(false);
			}
		});

		mLeftInSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				main_fl_success.setClickable(true);
			}
		});

		// Set before the animators start, so both faces use the larger camera distance from the
		// first frame.
		setCameraDistance(context);

		mRightOutSet.setTarget(main_fl_sign_in);
		mLeftInSet.setTarget(main_fl_success);

		mRightOutSet.start();
		mLeftInSet.start();
	}

	private static void setCameraDistance(Context context) {
		// Example: a density of 2.0 gives a camera distance of 32000.
		int distance = 16000;
		float scale = context.getResources().getDisplayMetrics().density
				* distance;

		main_fl_sign_in.setCameraDistance(scale);
		main_fl_success.setCameraDistance(scale);
	}

	/**
	 * Posts map as a form to Constant.BASE_URL with a 30s connect timeout and 60s write and read
	 * timeouts, adding nonce_str and a sign computed by PayUtil.createSign over every field. The
	 * reply text, or on failure message 101 with what in arg1, goes to handler1. customDialog, if
	 * not null, is shown before the request and dismissed after it.
	 */
	public static void getData(final int what, Map<String, String> map,
			final CustomDialog customDialog) {
		OkHttpUtils.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);
		OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
		OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);
		PostFormBuilder builder = OkHttpUtils.post();

		String canshu = "";
		// 用于在网络请求之前，生成参数加密字段
		Map<String, String> param = new HashMap<String, String>();

		// 1、时间戳、随机数
		String nonce_str = String.valueOf((System.currentTimeMillis()) / 1000);
		map.put("nonce_str", nonce_str);
		// 遍历请求参数
		for (Map.Entry<String, String> entry : map.entrySet()) {
			builder.addParams(entry.getKey(), entry.getValue());

			canshu = canshu + "&" + entry.getKey() + "=" + entry.getValue();
			// param mirrors exactly the fields sent, so the sign covers nonce_str but not the sign
			// field itself.
			param.put(entry.getKey(), entry.getValue());
		}
		String sign = PayUtil.createSign(param, "YOUR_SIGN_KEY");
		builder.addParams("sign", sign);
		canshu = canshu + "&sign=" + sign;

		builder.url(Constant.BASE_URL).build()
				.execute(new StringCallback() {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						Log.i("huikebao", "mallFrag---------onBefore----");
						if (customDialog != null) {
							customDialog.show();
						}
					}

					@Override
					public void onResponse(String arg0) {
						Log.i("huikebao", "mallFrag---------onResponse----");
						if (customDialog != null) {
							customDialog.dismiss();
						}
						Message message = new Message();
						// what carries the request code so handler1 can tell a 1003 reply from a
						// 1004 one.
						message.what = what;
						message.obj = arg0;
						handler1.sendMessage(message);
					}

					@Override
					public void onError(Call arg0, Exception arg1) {
						Log.i("huikebao", "mallFrag---------onError----");
						if (customDialog != null) {
							customDialog.dismiss();
						}
						// A failure sends what 101 with the request code in arg1, and no body.
						handler1.sendMessage(handler1.obtainMessage(101, what, 0));
					}
				});
	}
	
	// 设置监听
	static SignSuccessListener successListener;

	public static void setSuccessListener(SignSuccessListener listener) {
		successListener = listener;
	}

	public interface SignSuccessListener {
		void signSuccess(String view);
	}
	
	// 设置监听
	static MyOnClickListener clickListener;

	public static void setOnClickListener(MyOnClickListener listener) {
		clickListener = listener;
	}

	public interface MyOnClickListener {
		void OnClickListener(View view);
	}

}
