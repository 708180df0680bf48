/*
 * Shows the signed-in user's buy orders as a paged list loaded from the server, with pull-down
 * reloading page 1 and pull-up asking for the next page. The fields page, isLastPage and list are
 * shared by the refresh listener, updateData and its response callback, and list is the same
 * object the adapter displays. findId must run before updateData, because the response callback
 * uses scrollview, adapter and the list views it binds. Tapping an order opens a QR confirmation,
 * payment or HTML detail screen depending on its state and QR type.
 */
package com.garmetor.huikebao.fragment.order;

import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.BaseActivity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.activity.PayOrderActivity;
import com.garmetor.huikebao.activity.QRSureOrderActivity;
import com.garmetor.huikebao.adapter.MyOrderAdapter;
import com.garmetor.huikebao.model.MyOrderBean;
import com.garmetor.huikebao.model.MyOrderInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BuyOrderFragment extends Fragment{
	private BaseActivity mActivity;
	private View mContentView;
	private TextView tv_no_data;
	private ListView listview;
	private  PullToRefreshScrollView scrollview;//父布局
	private MyOrderAdapter adapter;
	private int page = 1;
	private ArrayList<MyOrderInfoBean> list = new ArrayList<>();
	private boolean isLastPage = false;
	public static BuyOrderFragment getInstance(BaseActivity mActivity) {
		BuyOrderFragment f = new BuyOrderFragment();
		f.mActivity = mActivity;
		return f;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A fragment that the system recreates has no mActivity from getInstance.
		mActivity = (BaseActivity) getActivity();
		// The inflated view is kept in mContentView, so when the fragment's view is created again,
		// findId and the first load are skipped and the existing view with its list is returned.
		if (mContentView == null) {//只有第一次进入此页面，会初始化Fragment，否则直接把之前的View返回
			mContentView = inflater.inflate(R.layout.fargment_order_buy, container, false);
			findId();
			// Only this first load shows the activity's progress dialog; pull refreshes pass null
			// and rely on the pull-to-refresh header instead.
			updateData(mActivity.mProgressDialog);
			// Runs after findId because it needs scrollview and the inflated last-page tip.
			resetScrollView();
		}
		return mContentView;
	}
	protected void findId() {
		tv_no_data = (TextView) mContentView.findViewById(R.id.tv_no_data);
		scrollview = (PullToRefreshScrollView)mContentView.findViewById(R.id.scrollview);
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing the last-page state and setting page to 1 makes the response replace
				// the list instead of appending to it.
				resetScrollView();
				page = 1;
				updateData(null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Once the end is known, no request is sent; the refresh is closed at once and
				// pulling up is switched off until a pull-down resets it.
				if (isLastPage) {
					scrollview.onRefreshComplete();
					mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
					scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					// The page is advanced before the request; the failure paths below step it
					// back.
					page++;
					updateData(null);
				}
			}

		});
		listview = (ListView) mContentView.findViewById(R.id.listview);
		// The adapter gets the same list object that the response callback clears and fills, so
		// notifyDataSetChanged is enough to refresh the rows.
		adapter = new MyOrderAdapter(mActivity, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyOrderInfoBean orderInfoBean = adapter.getItem(position);

				// Orders are only opened when JudgeValueUtil.isTrue accepts their state.
				if (JudgeValueUtil.isTrue(orderInfoBean.getState())) {
					// State "2" with qr_type "1" opens the QR confirmation screen with the order
					// id; state "2" with any other QR type opens PayOrderActivity with no extras.
					if ("2".equals(orderInfoBean.getState())) {
						if("1".equals(orderInfoBean.getQr_type())) {//扫码确认收货页面
							Intent intent= new Intent(mActivity, QRSureOrderActivity.class);
							intent.putExtra("order_id",orderInfoBean.getId());
							startActivity(intent);

						}else {//收货
							Intent intent = new Intent(mActivity, PayOrderActivity.class);
							startActivity(intent);
						}
					} else{
						// Every other accepted state opens the HTML detail page, with the order id
						// appended as an id query parameter.
						Intent intent = new Intent(mActivity, HtmlShowActivity.class);
						intent.putExtra("HTML_URL", Constant.getOrderDetails()+"?id="+adapter.getItem(position).getId());
						startActivity(intent);

					}
				}

			}
		});
	}
	private void resetScrollView() {
		isLastPage = false;
		mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
	}
	/**
	 * Switches between the empty-state text and the list, based on the accumulated list and not on
	 * the last response.
	 */
	private void setNoData(ArrayList<MyOrderInfoBean> list) {
		if (list.size() > 0) {
			tv_no_data.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	public void updateData(final ProgressDialog customDialog) {

		// User id and token come from the saved user preferences, with "1111" used when a key is
		// missing.
		String user_id = SPUtil.getSPUser(mActivity).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(mActivity).getString(
				SPUtil.token, "1111");

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", 4022 + "");
		map.put("user_id", user_id);
		// The current value of page decides which page the server returns, so callers set page
		// before calling.
		map.put("pageNo", String.valueOf(page));
		map.put("company_id", "1");
		map.put("token", token);
		if (customDialog != null) {
			customDialog.show();
		}

		HttpRequestUtils.httpRequestData(4022, map, mActivity,
				new HttpRequestUtils.HttpResponseListener() {

					@Override
					public void onResponse(Message msg) {
						if (customDialog != null) {
							customDialog.dismiss();
						}
						// The refresh header is closed on every response, including the first
						// load, where no pull is in progress.
						scrollview.onRefreshComplete();
						try {

							String strData = (String) msg.obj;
							Type type = new TypeToken<MyOrderBean>() {
							}.getType();
							MyOrderBean orderBean = new Gson().fromJson(strData, type);
							// A response counts as successful only when success equals 1;
							// otherwise its message is shown as a toast.
							if (1 == orderBean.getSuccess()) {
								// An empty page after page 1 marks the end. For example, if page 3
								// comes back empty, isLastPage becomes true and page stays 3, so
								// the next pull-up takes the isLastPage branch without a request.
								// An empty page 1 only shows the no-data text.
								if (orderBean.getData().size() < 1 && page != 1 && !isLastPage) {
									isLastPage = true;
									scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
									// 最后一页提示显示在列表下方
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView.findViewById(R.id.tv_lastPage).getLayoutParams();
									params.addRule(RelativeLayout.BELOW, R.id.listview);
									mContentView.findViewById(R.id.tv_lastPage).setLayoutParams(params);
								}

								// Page 1 replaces the old rows and later pages are appended.
								if (page == 1) {
									list.clear();
								}
								if (orderBean.getData().size() > 0) {
									list.addAll(orderBean.getData());
								}
								adapter.notifyDataSetChanged();
								setNoData(list);
							} else {
								mActivity.showToast(orderBean.getMsg());
								// A failed pull-up asks for the same page again next time.
								if (page > 1) page--;
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (page > 1) page--;
						}

					}

					@Override
					public void onError(String errorMsg) {
						scrollview.onRefreshComplete();
						mActivity.showToast(errorMsg);
						if (page > 1) page--;
						if (customDialog != null) {
							customDialog.dismiss();
						}
					}

				});

	}
}
