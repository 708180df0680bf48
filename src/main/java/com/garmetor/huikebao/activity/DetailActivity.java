/*
 * Shows the stored-value card history by fetching action 1012 page by page. Every successful,
 * non-empty page is appended to list and at once triggers the request for the next page. Paging
 * stops when a page comes back empty or unsuccessful. Only the first page shows the progress
 * dialog. Tapping a row opens HtmlShowActivity on the card details URL with that row's id.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.DetailAdapter;
import com.garmetor.huikebao.model.DetailBean;
import com.garmetor.huikebao.model.DetailInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 储值卡明细：逐页取 1012 直到取完，点一条打开它的详情页
 */
public class DetailActivity extends BaseActivity {

	private ListView listview;
	private DetailAdapter adapter;
	private ArrayList<DetailInfoBean> list = new ArrayList<DetailInfoBean>();
	/**
	 * Next page to request; starts at 1 and is incremented only after a page has been appended.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		setTitle();
		findId();
		setListener();
		getDetailData();
	}

	private void getDetailData() {
		Map<String, String> map = new HashMap<>();
		map.put("action", "1012");
		map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
		map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
		map.put("pageNo", String.valueOf(page));
		map.put("company_id", "1");
		// Page 1 shows mProgressDialog; pages 2 and later pass null and load silently.
		getData(1012, map, page == 1 ? mProgressDialog : null);
	}

	@Override
	protected void findId() {
		listview = (ListView) findViewById(R.id.listview);
		adapter = new DetailAdapter(this, list);
		listview.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DetailActivity.this, HtmlShowActivity.class);
				// adapter.getItem reads the same list the rows are drawn from, so position maps
				// directly to the tapped bean.
				intent.putExtra("HTML_URL", Constant.getCardDetails() + "?id=" + adapter.getItem(position).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.detail);
	}

	@Override
	public void handleMsg(Message msg) {
		// Errors arrive with what 101 and are dropped here, which also ends the paging.
		if (msg.what != 1012) {
			return;
		}
		DetailBean bean = new Gson().fromJson((String) msg.obj, new TypeToken<DetailBean>() {
		}.getType());
		// Example: pages 1 and 2 return 10 items each and page 3 returns none, leaving 20 rows
		// with page at 3 and no further request.
		if (bean.getSuccess() == 1 && bean.getData().size() > 0) {
			list.addAll(bean.getData());
			adapter.notifyDataSetChanged();
			page++;
			getDetailData();
		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}
}
