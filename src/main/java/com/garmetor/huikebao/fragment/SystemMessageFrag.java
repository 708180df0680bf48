/*
 * Shows system messages in a list loaded once when the view is created, and opens a coupon detail
 * page for messages that carry a coupon id. updateData sends action 5001 with the stored user id
 * and token. When the success flag is 1, it replaces the list contents with the parsed data array
 * and refreshes the adapter; otherwise it shows the server's message.
 */
package com.garmetor.huikebao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.BaseActivity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.adapter.MsgDetaildapter;
import com.garmetor.huikebao.model.MsgDetailInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统消息
 */
public class SystemMessageFrag extends Fragment {
	private ArrayList<MsgDetailInfoBean> list = new ArrayList<>();
	private MsgDetaildapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_system_message, container, false);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		adapter = new MsgDetaildapter(getActivity(), list);
		listview.setAdapter(adapter);
		// 带优惠券的消息点开是优惠券详情
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String couponId = adapter.getItem(position).getCoupon_id();
				// Items whose coupon id JudgeValueUtil.isTrue rejects do nothing when tapped.
				if (JudgeValueUtil.isTrue(couponId)) {
					Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
					// The coupon id is appended as the id query parameter to the coupon details
					// base URL, and HtmlShowActivity receives the result under HTML_URL.
					intent.putExtra("HTML_URL", Constant.getCouponDetails() + "?id=" + couponId);
					startActivity(intent);
				}
			}
		});
		updateData();
		return view;
	}

	private void updateData() {
		final BaseActivity activity = (BaseActivity) getActivity();
		Map<String, String> map = new HashMap<>();
		map.put("action", 5001 + "");
		map.put("user_id", SPUtil.getSPUser(activity).getString(SPUtil.id, "1111"));
		map.put("token", SPUtil.getSPUser(activity).getString(SPUtil.token, "1111"));
		HttpRequestUtils.httpRequestData(5001, map, activity, new HttpRequestUtils.HttpResponseListener() {
			@Override
			public void onResponse(Message msg) {
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					if (jsonObject.getInt("success") == 1) {
						ArrayList<MsgDetailInfoBean> data = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),
								new TypeToken<ArrayList<MsgDetailInfoBean>>() {
								}.getType());
						// Clearing and refilling the same list, rather than assigning a new one,
						// keeps the adapter pointed at the data it shows.
						list.clear();
						list.addAll(data);
						adapter.notifyDataSetChanged();
					} else {
						activity.showToast(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					// Parse failures, such as a missing data array, show a generic load-failure
					// toast instead of crashing.
					activity.showToast("消息获取失败，请稍后重试！");
				}
			}

			@Override
			public void onError(String errorMsg) {
				activity.showToast(errorMsg);
			}
		});
	}
}
