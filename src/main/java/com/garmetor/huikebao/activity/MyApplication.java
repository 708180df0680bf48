/*
 * Sets up the app process and holds state that every screen shares. onCreate starts the map,
 * crash-report, push, share, image and QR libraries, then publishes this object through static
 * fields that the static getters return. getData and getShareData post form requests to
 * Constant.BASE_URL and copy the parsed reply into Constant's static setters, so screens reading
 * Constant see those values only after the asynchronous reply arrives. Activities register in
 * mList through addActivity and removeActivity, and the exit and navigation methods finish entries
 * from that list to trim the back stack.
 */
package com.garmetor.huikebao.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 全局变量
 */

public class MyApplication extends MultiDexApplication {

	public static MyApplication instance;
	public static Picasso picasso;
	public static Context applicationContext;

	public static Bitmap bimap;
    
	public void onCreate() {
		SDKInitializer.initialize(this);
		// 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		super.onCreate();

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		inint();
		ShareSDK.initSDK(this);

		applicationContext = this;

		// getInstance returns null until this assignment has run in onCreate.
		instance = this;
		picasso = Picasso.with(this);

		ZXingLibrary.initDisplayOpinion(this);
	}


	/**
	 * Turns on push debug logging and starts the push service; onCreate calls it before the share
	 * SDK is set up.
	 */
	private void inint() {
		//调用jpush
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		JPushInterface.getRegistrationID(this);
	}

	/**
	 * Returns the Picasso built in onCreate, building a new one from applicationContext only if
	 * that field is still null.
	 */
	public static Picasso getPicasso() {
		if (picasso == null) {
			picasso = Picasso.with(applicationContext);
		}
		return picasso;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Fetches server settings (action 1011, company 1) and stores each returned string in
	 * Constant, replacing the values used by later screens.
	 */
	public void getData() {

		// These timeouts are set on the shared OkHttpUtils client, so they stay in force for every
		// later request made through it until another method changes them.
		OkHttpUtils.getInstance().setConnectTimeout(30, TimeUnit.SECONDS);
		OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
		OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);

		PostFormBuilder builder = OkHttpUtils.post();

		String canshu = "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1011");
		map.put("company_id", "1");

		// Each pair is logged and added as a form field; HashMap iteration order leaves the field
		// order unspecified.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			System.out.println(entry.getKey() + "--->" + entry.getValue());
			builder.addParams(entry.getKey(), entry.getValue());
			canshu = canshu + "&" + entry.getKey() + "=" + entry.getValue();
		}

		builder.url(Constant.BASE_URL).build().execute(new StringCallback() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			// Network failures are ignored, so Constant keeps whatever values it already had.
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {

					JSONObject jsonObject = new JSONObject(response);

					// Only success == 1 updates Constant. A missing key or a reply that is not
					// JSON throws inside the try, so setters already reached keep their new values
					// and the later ones keep their old values.
					if (jsonObject.getInt("success") == 1) {

						JSONObject obj = jsonObject.getJSONObject("data");
						// Stores the server's apiVisitUrl as Constant's base URL.
						Constant.setBaseUrl(obj.getString("apiVisitUrl"));
						Constant.setImgUrl(obj.getString("imgUrl"));
						Constant.setRegister_agreement_url(obj.getString("register_agreement_url"));
						Constant.setStored_value_agreement_url(obj.getString("stored_value_agreement_url"));

						Constant.setGoodsOrderRecord(obj.getString("goodsOrderRecord"));
						Constant.setWinningRecord(obj.getString("winningRecord"));
						Constant.setRecommendationCode(obj.getString("recommendationCode"));
						Constant.setCouponDetails(obj.getString("couponDetails"));
						Constant.setCardDetails(obj.getString("cardDetails"));
						Constant.setRechargeIntegration(obj.getString("rechargeIntegration"));
						Constant.setShareIntegration(obj.getString("shareIntegration"));
						Constant.setPlayTurntableIntegration(obj.getString("playTurntableIntegration"));

						Constant.setStore_details_url(obj.getString("store_details_url"));
						Constant.setBrand_story_url(obj.getString("brand_story_url"));
						Constant.setRolling_diagram_details_url(obj.getString("rolling_diagram_details_url"));

						Constant.setExchange_record_url(obj.getString("exchange_record_url"));
						Constant.setExchange_rules_url(obj.getString("exchange_rules_url"));
						Constant.setExchange_commodity_details_url(obj.getString("exchange_commodity_details_url"));

						Constant.setNoticeDetails(obj.getString("noticeDetails"));
						Constant.setImgUrl(obj.getString("imgUrl"));
						Constant.setMoneyDetail(obj.getString("moneyDetail"));
						Constant.setOrderDetails(obj.getString("orderDetails"));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Fetches share settings (action 1027) for the stored user and stores the MyShare and
	 * ScoreShare objects in Constant.
	 */
	public void getShareData() {

		OkHttpUtils.getInstance().setConnectTimeout(60, TimeUnit.SECONDS);
		OkHttpUtils.getInstance().setWriteTimeout(60, TimeUnit.SECONDS);
		OkHttpUtils.getInstance().setReadTimeout(60, TimeUnit.SECONDS);

		PostFormBuilder builder = OkHttpUtils.post();
		String canshu = "";

		// When no user is saved, "1111" is sent for both id and token.
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1027");
		map.put("company_id", "1");
		map.put("user_id", id);
		map.put("token", token);

		for (Map.Entry<String, String> entry : map.entrySet()) {
			// 不在日志中输出 token
			String logValue = "token".equals(entry.getKey()) ? "***" : entry.getValue();
			System.out.println(entry.getKey() + "--->" + logValue);
			builder.addParams(entry.getKey(), entry.getValue());
			canshu = canshu + "&" + entry.getKey() + "=" + entry.getValue();
		}

		builder.url(Constant.BASE_URL).build().execute(new StringCallback() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {

					JSONObject jsonObject = new JSONObject(response);

					if (jsonObject.getInt("success") == 1) {

						JSONObject obj = jsonObject.getJSONObject("data");
						// Both objects must be present; if MyShare is missing, the throw skips
						// ScoreShare as well.
						Constant.setMyShare(obj.getJSONObject("MyShare"));
						Constant.setScoreShare(obj.getJSONObject("ScoreShare"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}


	/**
	 * An activity is listed from its onCreate until its onDestroy, so one that is finishing may
	 * still be listed, which is why the loops check for null and isFinishing.
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	// add Activity
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void removeActivity(Activity activity) {
		mList.remove(activity);
	}

	// 遍历所有Activity并finish
	public void exit() {
		// The finally block runs System.exit(0) even if a finish call throws, so the process ends
		// in every case.
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.exit(0);
		}
	}
	/**
	 * Finishes every listed activity except MainActivity instances, skipping those already
	 * finishing, so the user lands back on the main screen.
	 */
	public void goHomeActivity() {
		try {
			for (Activity activity : mList) {
				if (activity != null) {
					if (activity instanceof MainActivity) {

					}
					else
					{
						if (!activity.isFinishing()) {
							activity.finish();
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Scans from the newest entry for the most recent TOGoodsListActivity and finishes everything
	 * above it. For example, with [Main, TOGoodsList, Detail, Cart], mark is 1 and indices 3 and 2
	 * are finished. If none is found, mark stays 0 and everything but the first entry is finished.
	 */
	public void toGoodsListActivity(){
		try {
			int mark = 0;
			int size = mList.size() - 1;
			if (mList == null || mList.size() == 0){
				return;
			}
			for (int i = mList.size() - 1; i >= 0; i--) {
				Activity activity = mList.get(i);
				if (activity instanceof TOGoodsListActivity) {
					mark = i;
					break;
				}
			}		
			for (int i = size; i > mark; i--) {
				Activity activity = mList.get(i);
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same back-stack trim as toGoodsListActivity, with OnlineMallActivity as the target.
	 */
	public void toOnlineMallActivity(){
		try {
			int mark = 0;
			int size = mList.size() - 1;
			if (mList == null || mList.size() == 0){
				return;
			}
			for (int i = mList.size() - 1; i >= 0; i--) {
				Activity activity = mList.get(i);
				if (activity instanceof OnlineMallActivity) {
					mark = i;
					break;
				}
			}
			for (int i = size; i > mark; i--) {
				Activity activity = mList.get(i);
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same back-stack trim as toGoodsListActivity, with MyOrderActivity as the target.
	 */
	public void toMyOrderActivity(){
		try {
			int mark = 0;
			int size = mList.size() - 1;
			if (mList == null || mList.size() == 0){

				return;
			}
			for (int i = mList.size() - 1; i >= 0; i--) {
				Activity activity = mList.get(i);
				if (activity instanceof MyOrderActivity) {
					mark = i;
					break;
				}
			}
			for (int i = size; i > mark; i--) {
				Activity activity = mList.get(i);
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
