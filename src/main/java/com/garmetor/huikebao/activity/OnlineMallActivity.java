/*
 * Lists exchangeable goods fetched with action 3002. Each response fills two parallel lists: list
 * holds the MallInfoDetailBean objects, and rows holds the name and price strings that the
 * SimpleAdapter draws. Because both are filled in the same order, a row's position indexes both.
 * Tapping a row opens MallHtmlShowActivity with the bean and the exchange details URL for its id.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MallInfoDetailBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商城：商品列表，点一件打开它的兑换页
 */
public class OnlineMallActivity extends BaseActivity {

	private static final int MALL_GOODS = 3002;

	private ListView listview;
	private SimpleAdapter adapter;
	/**
	 * Kept index-aligned with rows; both are filled in the same handleMsg call.
	 */
	private ArrayList<MallInfoDetailBean> list = new ArrayList<>();
	private ArrayList<Map<String, String>> rows = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the card-detail layout, which supplies the listview and the title bar.
		setContentView(R.layout.activity_detail);
		setTitle();
		findId();
		setListener();
		Map<String, String> map = new HashMap<>();
		map.put("action", MALL_GOODS + "");
		map.put("company_id", "1");
		getData(MALL_GOODS, map, mProgressDialog);
	}

	@Override
	protected void findId() {
		listview = (ListView) findViewById(R.id.listview);
		// Maps the "name" and "price" keys of each row to the two text lines of the built-in
		// two-line item.
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"name", "price"},
				new int[]{android.R.id.text1, android.R.id.text2});
		listview.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OnlineMallActivity.this, MallHtmlShowActivity.class);
				// Both the bean and the URL are passed; the URL carries the bean's id as the id
				// query parameter.
				intent.putExtra("bean", list.get(position));
				intent.putExtra("HTML_URL", Constant.getExchange_commodity_details_url() + "?id=" + list.get(position).getId());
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
		txt_title.setText("商城");
	}

	@Override
	public void handleMsg(Message msg) {
		// Error messages (what 101) are ignored; only the 3002 response is handled.
		if (msg.what != MALL_GOODS) {
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if (json.getInt("success") == 1) {
				ArrayList<MallInfoDetailBean> data = new Gson().fromJson(json.getJSONArray("data").toString(),
						new TypeToken<ArrayList<MallInfoDetailBean>>() {
						}.getType());
				for (MallInfoDetailBean bean : data) {
					// 价格写法同兑换页：有金额时为 "5元+20积分"，否则 "20积分"
					String money = JudgeValueUtil.isTrue(bean.getNeed_money()) && Double.valueOf(bean.getNeed_money()) > 0
							? bean.getNeed_money() + "元+" : "";
					Map<String, String> row = new HashMap<>();
					row.put("name", bean.getGoods_name());
					// Example: need_money "0.00" parses to 0 and adds no money part, so need_score
					// "20" shows "20积分"; a need_score that fails isTrue shows "0积分".
					row.put("price", money + (JudgeValueUtil.isTrue(bean.getNeed_score()) ? bean.getNeed_score() : "0") + "积分");
					rows.add(row);
				}
				// Appended after the loop, so list and rows have the same length when the adapter
				// refreshes.
				list.addAll(data);
				adapter.notifyDataSetChanged();
			} else {
				showToast(json.getString("msg"));
			}
		} catch (Exception e) {
			// Any JSON or number parse failure, such as a non-numeric need_money, ends here with a
			// toast.
			showToast("商品获取失败，请稍后重试！");
		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}
}
