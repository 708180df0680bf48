/*
 * Lists takeout orders, reloading them on every resume, and lets the adapter's cancel button
 * cancel an order. Both actions go through request. A 3020 call fills list with the parsed orders,
 * while a successful 3019 cancel immediately triggers a fresh 3020 load so the list shows the new
 * state. Tapping a row opens ToOrderDetailActivity with the order as the "bean" extra.
 */
package com.garmetor.huikebao.fragment.order;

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
import com.garmetor.huikebao.activity.ToOrderDetailActivity;
import com.garmetor.huikebao.adapter.OrderTakeoutAdapter;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.SPUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 外卖订单（3020），可取消的订单可在列表里取消（3019）
 */
public class TakeOutOrderFragment extends Fragment implements OrderTakeoutAdapter.OTOListener {
	private BaseActivity mActivity;
	private ArrayList<OrderInfoBean> list = new ArrayList<>();
	private OrderTakeoutAdapter adapter;

	public static TakeOutOrderFragment getInstance(BaseActivity mActivity) {
		TakeOutOrderFragment f = new TakeOutOrderFragment();
		// Gives the field a value before the view exists; onCreateView replaces it with
		// getActivity.
		f.mActivity = mActivity;
		return f;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_order_takeout, container, false);
		ListView listview = (ListView) view.findViewById(R.id.to_order_list);
		// ListView shows this empty view whenever the adapter has no orders.
		listview.setEmptyView(view.findViewById(R.id.to_order_empty));
		adapter = new OrderTakeoutAdapter(mActivity, R.layout.order_takeout_item, list);
		adapter.setOnOrderListener(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, ToOrderDetailActivity.class);
				intent.putExtra("bean", adapter.getItem(position));
				startActivity(intent);
			}
		});
		return view;
	}

	/** 从订单详情回来时状态可能变了，每次显示都重新取 */
	@Override
	public void onResume() {
		super.onResume();
		// This also covers the first display, since onResume follows onCreateView; the list is not
		// loaded anywhere else.
		request(3020, null);
	}

	@Override
	public void cancelOrderClick(OrderInfoBean order) {
		request(3019, order.getId());
	}

	@Override
	public void payOrderClick(OrderInfoBean order) {
	}

	@Override
	public void finishOrderClick(OrderInfoBean order) {
	}

	private void request(final int action, String orderId) {
		Map<String, String> map = new HashMap<>();
		map.put("action", action + "");
		map.put("user_id", SPUtil.getSPUser(mActivity).getString(SPUtil.id, "1111"));
		map.put("token", SPUtil.getSPUser(mActivity).getString(SPUtil.token, "1111"));
		// Only the cancel call passes an order id, so the list load sends no order_id field.
		if (orderId != null) {
			map.put("order_id", orderId);
		}
		HttpRequestUtils.httpRequestData(action, map, mActivity, new HttpRequestUtils.HttpResponseListener() {
			@Override
			public void onResponse(Message msg) {
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					// For either action, a success flag other than 1 shows the server's msg.
					if (json.getInt("success") != 1) {
						mActivity.showToast(json.getString("msg"));
					} else if (action == 3019) {
						// The cancel response is not parsed for orders; the whole list is fetched
						// again instead of the row being edited locally.
						request(3020, null);
					} else {
						ArrayList<OrderInfoBean> data = new Gson().fromJson(json.getJSONArray("data").toString(),
								new TypeToken<ArrayList<OrderInfoBean>>() {
								}.getType());
						// Clearing and refilling keeps the list instance the adapter was built
						// with.
						list.clear();
						list.addAll(data);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Parse errors only print a stack trace and show no toast, unlike server and
					// network errors.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMsg) {
				mActivity.showToast(errorMsg);
			}
		});
	}
}
