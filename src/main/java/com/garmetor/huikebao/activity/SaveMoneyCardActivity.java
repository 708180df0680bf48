/*
 * Shows a recharge-card screen whose layout depends on a configuration fetched as action 1037. If
 * recharge_type is "2" it shows a two-column grid of cards to pick from. If it is "1" it shows a
 * single card with a quantity stepper. If it is null or "0" it shows a paged pull-to-refresh list
 * of record entries (action 1012). The balance (action 1028) and the first record page are fetched
 * again on every resume and on pull-down, and orders are sent as action 1038. handleMsg switches
 * on msg.what, which matches the action numbers passed to getData, and it shares page, isLastPage,
 * list, count and mPosition with the click and refresh handlers.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.DetailAdapter;
import com.garmetor.huikebao.adapter.SaveMoneyCardAdapter;
import com.garmetor.huikebao.model.DetailBean;
import com.garmetor.huikebao.model.DetailInfoBean;
import com.garmetor.huikebao.model.RechargeOrderDataBean;
import com.garmetor.huikebao.model.SaveMoneyCardBean;
import com.garmetor.huikebao.model.SaveMoneyCardInfoDetailBean;
import com.garmetor.huikebao.recyclerview.DividerGridItemDecoration;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveMoneyCardActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_money, tv_money2, tv_money3;
	private RecyclerView recyclerView;
	private RelativeLayout rl_recycler_data;
	private LinearLayout ll_data;
	private SaveMoneyCardAdapter adapter;
	private Button btn_recycler_commit;
	private Button btn_reduce;
	private TextView tv_count;
	private EditText recommend1;
	private EditText recommend2;
	private Button btn_add;
	private Button btn_save;
	private TextView tv_send;
	private TextView txt_right;
	private PullToRefreshScrollView scrollview;
	private TextView tv_save_money, tv_content;
	private TextView tv_pay_money;
	private ListView listview;
	private String value2;
	/**
	 * Holds the last 1037 response, stored before its success code is checked; sureOrder and the
	 * btn_save click read recharge_type and team from it.
	 */
	SaveMoneyCardBean mSaveMoneyCardBean;
	/**
	 * Backs the grid adapter; in loop mode the reference is swapped for the team list, and SetData
	 * unconditionally reads element 0.
	 */
	private ArrayList<SaveMoneyCardInfoDetailBean> list = new ArrayList<SaveMoneyCardInfoDetailBean>();
	private String recharge_gift_couponId; // 赠送优惠券名称
	private int allrecharge_gift_score; // 赠送积分总数
	/**
	 * Price for the chosen quantity without gifts, e.g. 100 per card times 3 gives 300.00, shown
	 * in tv_pay_money.
	 */
	private BigDecimal allMoney; // 充值金额
	/**
	 * Quantity in loop mode; btn_reduce never takes it below 1, and btn_save sends it as
	 * recharge_num.
	 */
	int count = 1; // 设置 Tv_count 的数字
	/**
	 * Only reassigned when the card has gift money, so otherwise it keeps its previous value.
	 */
	private BigDecimal allSendMoney = new BigDecimal(0);
	private String id, token;
	private boolean isTrue1;
	private boolean isTrue2;
	/**
	 * Index of the selected grid card; -1 means nothing is selected, so the commit button does
	 * nothing.
	 */
	private int mPosition = -1;
	// 常规会员需要的
	private int page = 1;
	/**
	 * Accumulates record pages; it is cleared when a page-1 response arrives and appended to for
	 * later pages.
	 */
	private ArrayList<DetailInfoBean> detailInfoBeanArrayList = new ArrayList<DetailInfoBean>();
	private DetailAdapter detailAdapter;
	/**
	 * Set once a page after the first comes back empty; it stops pull-up from asking for further
	 * pages until a pull-down or resume resets it.
	 */
	private boolean isLastPage = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 键盘弹出时平移窗口
		setContentView(R.layout.activity_save_money_card);
		// Falls back to "1111" when no user is stored; getDetailData and sureOrder send these
		// values.
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		// setTitle must run before setListener because txt_right is only looked up in setTitle,
		// and findId must run first to supply the buttons.
		setTitle();
		findId();
		setListener();
		update();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so page 1 of the records is requested before the 1037
		// response has chosen a mode.
		isLastPage = false;
		page = 1;
		findViewById(R.id.tv_lastPage).setVisibility(View.GONE); //到没有更多数据的提示
		getDetailData();
		updateMoney();
	}

/**
 * 获取 1037 的 数据
 */
	private void update() {
		// Reads the same preferences as onCreate into locals that shadow the fields.
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<>();
		map.put("action", "1037");
		map.put("user_id", id);
		// 公司id 写死的
		map.put("company_id", "1");
		map.put("token", token);
		// The reply is handled in handleMsg under case 1037, which picks the panel to show.
		getData(Integer.parseInt("1037"), map, mProgressDialog);
	}

/**
 * 获取 1028 的 数据
 */
	private void updateMoney() {
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<>();
		map.put("action", "1028");
		map.put("user_id", id);
		// 公司id 写死的
		map.put("company_id", "1");
		map.put("token", token);
		getData(Integer.parseInt("1028"), map, null);
	}
	/** 获取默认详情1012的数据的接口 */
	public void getDetailData() {
		Map<String, String> map = new HashMap<>();
		map.put("action", "1012");
		map.put("user_id", id);
		// Callers set page before calling: page 1 from resume or pull-down, incremented by
		// pull-up.
		map.put("pageNo", String.valueOf(page));
		// 公司id 写死的
		map.put("company_id", "1");
		map.put("token", token);
		getData(Integer.parseInt("1012"), map, mProgressDialog);
	}

/**
 *  提交 1038 的 充值订单
 * @param bean 实体类
 * @param count 发卡数量
 */
	public void sureOrder(SaveMoneyCardInfoDetailBean bean, String count) {
		String recommendCode = null;
		// The recommend code comes from the field of the active panel; any other type sends none,
		// and an empty entry is omitted below.
		if ("1".equals(mSaveMoneyCardBean.getData().getRecharge_type())) { // 循环
			recommendCode = recommend1.getText().toString();
		} else if ("2".equals(mSaveMoneyCardBean.getData().getRecharge_type())) { // 定制
			recommendCode = recommend2.getText().toString();
		}
		Map<String, String> map = new HashMap<>();
		map.put("action", "1038");
		map.put("user_id", id);
		map.put("token", token);
		map.put("recharge_type", mSaveMoneyCardBean.getData().getRecharge_type());
		map.put("recharge_id", bean.getRecharge_id());
		map.put("recharge_num", count);
		if (null != recommendCode && recommendCode.length() > 0) {
			map.put("recommend_code", recommendCode);
		}
		getData(Integer.parseInt("1038"), map, mProgressDialog);
	}

	@Override
	protected void findId() {
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_money2 = (TextView) findViewById(R.id.tv_money2);
		tv_money3 = (TextView) findViewById(R.id.tv_money3);
		// 定制
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		rl_recycler_data = (RelativeLayout) findViewById(R.id.rl_recycler_data);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		tv_save_money = (TextView) findViewById(R.id.tv_save_money);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_send = (TextView) findViewById(R.id.tv_send);
		btn_reduce = (Button) findViewById(R.id.btn_reduce);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_save = (Button) findViewById(R.id.btn_save);

		btn_recycler_commit = (Button) findViewById(R.id.btn_recycler_commit);
		recommend1 = (EditText) findViewById(R.id.recommend1);
		recommend2 = (EditText) findViewById(R.id.recommend2);

		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);

		// Two-column vertical grid for the custom cards.
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		adapter = new SaveMoneyCardAdapter(this, list);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerGridItemDecoration(this, 4));

		adapter.setOnItemClickListener(new MyOnItemClickListener() {

			@Override
			public void OnItemClickListener(View view, int position) {
				// Remembers the selection for the commit click and marks the commit button yellow
				// once a card is picked.
				mPosition = position;
				adapter.setSections(position);
				btn_recycler_commit.setBackgroundResource(R.drawable.bg_yellow);
			}
		});

		// 常规
		scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		// BOTH allows pull-down to reload and pull-up to load more; it drops to PULL_FROM_START
		// after the last page and is restored here.
		scrollview.setMode(PullToRefreshBase.Mode.BOTH);
		scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				isLastPage = false;
				findViewById(R.id.tv_lastPage).setVisibility(View.GONE); //到没有更多数据的提示
				scrollview.setMode(PullToRefreshBase.Mode.BOTH);
				getDetailData();
				updateMoney();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Before the last page, pull-up asks for the next page; after it, the indicator is
				// closed at once because no request will end it.
				if (!isLastPage) {
					page++;
					getDetailData();
					updateMoney();
				} else {
					scrollview.onRefreshComplete();
					findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE); //到没有更多数据的提示
					scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

			}
		});

		listview = (ListView) findViewById(R.id.listview);
		detailAdapter = new DetailAdapter(this, detailInfoBeanArrayList);
		listview.setAdapter(detailAdapter);
		// 点击明细跳转详情页
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SaveMoneyCardActivity.this, HtmlShowActivity.class);
				// Opens the tapped record's detail page, built as the constant base URL plus
				// "?id=" and the item id.
				String url = Constant.getCardDetails() + "?id=" + detailAdapter.getItem(position).getId();
				intent.putExtra("HTML_URL", url);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_add:
				// Each change recomputes every displayed total through SetData.
				count++;
				SetData(count);
				break;

			case R.id.btn_reduce:
				// Keeps the quantity at least 1.
				if (count > 1) {
					count--;
					SetData(count);
				}
				break;
			case R.id.btn_recycler_commit:
				// Grid orders always use quantity "1" for the selected card.
				if (mPosition != -1) {
					SaveMoneyCardInfoDetailBean bean = list.get(mPosition);
					sureOrder(bean, "1");
				}
				break;
			case R.id.btn_save:
				// Loop mode orders the first team entry with the current count, e.g. count 3 sends
				// recharge_num "3".
				SaveMoneyCardInfoDetailBean bean = (SaveMoneyCardInfoDetailBean) mSaveMoneyCardBean.getData().getTeam
						().get(0);
				sureOrder(bean, count + "");
				break;
			case R.id.txt_right:
				// txt_right is visible only in loop and custom modes.
				Intent intent = new Intent(this, DetailActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	protected void setListener() {
		btn_reduce.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_recycler_commit.setOnClickListener(this);
		// btn_reduce is registered again here; one listener slot means this just sets it a second
		// time.
		btn_reduce.setOnClickListener(this);
		txt_right.setOnClickListener(this);

	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.save_money_card);
		txt_right = (TextView) findViewById(R.id.txt_right);
		// Stays hidden until the 1037 response picks a mode.
		txt_right.setVisibility(View.GONE);
		txt_right.setTextSize(14);
		txt_right.setText(R.string.detail);

	}

	/**
	 * Shows the first card's amount and the gift text for one card; SetData(1) also rewrites
	 * tv_count, tv_pay_money and tv_send for a quantity of one.
	 */
	void setLoopData() {
		SaveMoneyCardInfoDetailBean bean = list.get(0);
		tv_save_money.setText(bean.getRecharge_money());
		tv_content.setText(SetData(1));
	}

	/**
	 * 设置相对应的数据，并且返回赠送的内容
	 *
	 * @param value 设置的对应个数的值
	 */
	private String SetData(int value) {
		// Worked example for value 2 with amount "100", gift money "10", score "50" and coupon X:
		// the returned gift text is "20.00元+100积分+2*X" and tv_send shows "220.00元+100积分+2*X".
		tv_count.setText(String.valueOf(value));
		String sendContent = "";
		String tvContent2;
		// 获取第一个 实体
		SaveMoneyCardInfoDetailBean bean = list.get(0);
		// 获取每个中的充值金额
		BigDecimal recharge_money = new BigDecimal(bean.getRecharge_money());
		// 每个 充值金额乘以个数
		recharge_money = recharge_money.multiply(new BigDecimal(value)).setScale(2);

		// 添加赠送单价钱
		if (JudgeValueUtil.isTrue(bean.getRecharge_gift_money())) {
			BigDecimal mRecharge_gift_money = new BigDecimal(bean.getRecharge_gift_money());
			allSendMoney = mRecharge_gift_money.multiply(new BigDecimal(value)).setScale(2);
			sendContent = allSendMoney + "元";
			//  充值后到账
			tvContent2 = recharge_money.add(allSendMoney) + "元";
		} else {
			tvContent2 = recharge_money + "元";
		}
		// 积分
		if (JudgeValueUtil.isTrue(bean.getRecharge_gift_score())) {
			// The gift score must be an integer string, or Integer.valueOf throws
			// NumberFormatException.
			allrecharge_gift_score = Integer.valueOf(bean.getRecharge_gift_score()) * value;
			sendContent += ("+" + allrecharge_gift_score + "积分");
			tvContent2 += ("+" + allrecharge_gift_score + "积分");
		}
		// 优惠卷
		if (JudgeValueUtil.isTrue(bean.getCoupon_name())) {
			String recharge_gift_coupon = bean.getCoupon_name();
			// One card shows the coupon name alone, and more cards prefix the count, as in "+3*X".
			if (value == 1) {
				sendContent = sendContent + "+" + recharge_gift_coupon;
				tvContent2 = tvContent2 + "+" + recharge_gift_coupon;
			} else {
				sendContent += ("+" + value + "*" + recharge_gift_coupon);
				tvContent2 += ("+" + value + "*" + recharge_gift_coupon);
			}
			recharge_gift_couponId = bean.getCoupon_name();
		}


		/** 计算值 */
		recharge_money = new BigDecimal(bean.getRecharge_money());
		// Recomputed from the raw amount so the payable sum excludes gift money.
		allMoney = recharge_money.multiply(new BigDecimal(value)).setScale(2);
		tv_pay_money.setText(allMoney + "元");
		// The returned text holds the gifts only, while tv_send also includes the credited money;
		// spaces are stripped from both, and the gifts' leading "+" when there is no gift money.
		String tvContent = sendContent.replace(" ", "").replaceFirst("^\\+", "");
		tv_send.setText(tvContent2.replace(" ", ""));

		return tvContent;
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
			// 101 is ignored; every other what is treated as a JSON string, and any parse or cast
			// failure is caught and printed, leaving the screen unchanged.
			case 101:
				break;
			default:
				String value = (String) msg.obj;
				try {
					switch (msg.what) {
						case 1028: // 金额
							JSONObject jsonObject11 = new JSONObject(value);
							int success11 = jsonObject11.getInt("success");
							if (success11 == 1) {
								String str = jsonObject11.getString("data");
								// Shows "0" when data fails JudgeValueUtil.isTrue; the same
								// balance goes to one text view per panel.
								String money = "0";
								if (JudgeValueUtil.isTrue(str)) {
									JSONObject jsonObject2 = new JSONObject(str);
									money = jsonObject2.getString("money");
								}
								tv_money.setText(money);
								tv_money2.setText(money);
								tv_money3.setText(money);
							}
							break;
						case 1037:
							Type type1 = new TypeToken<SaveMoneyCardBean>() {
							}.getType();
							Gson gson1 = new Gson();
							SaveMoneyCardBean bean1 = gson1.fromJson(value, type1);
							// Stored even when success is not 1, so later clicks read whatever
							// this response held.
							mSaveMoneyCardBean = bean1;
							if (bean1.getSuccess() == 1) {
								// A null or "0" type falls through to the regular record list.
								if (bean1.getData().getRecharge_type() != null && !"0".equals(bean1.getData()
										.getRecharge_type
												())) {
									if (bean1.getData().getRecharge_type().equals("2")) { //定制
										txt_right.setVisibility(View.VISIBLE);
										rl_recycler_data.setVisibility(View.VISIBLE);
										ll_data.setVisibility(View.GONE);
										scrollview.setVisibility(View.GONE);
										// Refilled in place so the adapter keeps the same list; an
										// empty team leaves the previous cards shown.
										if (bean1.getData().getTeam().size() > 0) {
											list.clear();
											list.addAll(bean1.getData().getTeam());
											adapter.notifyDataSetChanged();
										}
									} else if (bean1.getData().getRecharge_type().equals("1")) { // 循环
										// The team must be non-empty, because SetData and
										// setLoopData read index 0.
										list = mSaveMoneyCardBean.getData().getTeam();
										rl_recycler_data.setVisibility(View.GONE);
										scrollview.setVisibility(View.GONE);
										ll_data.setVisibility(View.VISIBLE);
										txt_right.setVisibility(View.VISIBLE);
										SetData(count);
										setLoopData();
									}
								} else { //常规
									txt_right.setVisibility(View.GONE);
									rl_recycler_data.setVisibility(View.GONE);
									ll_data.setVisibility(View.GONE);
									scrollview.setVisibility(View.VISIBLE);
									// Requests records for the current page value, which is
									// normally 1 at this point.
									getDetailData();
								}
							} else if (bean1.getSuccess() == 2) {
								Intent it = new Intent(SaveMoneyCardActivity.this, LoginActivity.class);
								startActivity(it);
							} else {
								showToast(bean1.getMsg());
							}
							break;
						case 1038:
							JSONObject jsonObject = new JSONObject(value);
							int success = jsonObject.getInt("success");
							String jsonDataMsg = jsonObject.getString("msg");
							if (success == 1) {
								Type type = new TypeToken<RechargeOrderDataBean>() {
								}.getType();
								Gson gson = new Gson();
								// The whole response is parsed into RechargeOrderDataBean and
								// handed to RechargeWayActivity as the "bean" extra.
								RechargeOrderDataBean bean = gson.fromJson(value, type);
								Intent intent = new Intent(SaveMoneyCardActivity.this, RechargeWayActivity.class);
								intent.putExtra("bean", bean);
								startActivity(intent);
							} else if (success == 2) {
								Intent it = new Intent(SaveMoneyCardActivity.this, LoginActivity.class);
								startActivity(it);
							} else {
								showToast(jsonDataMsg);
							}
							break;
						case 1012:
							// Ends the refresh indicator before parsing, so it stops even when
							// success is not 1.
							scrollview.onRefreshComplete();
							Type type2 = new TypeToken<DetailBean>() {
							}.getType();
							Gson gson2 = new Gson();
							DetailBean detailBean = gson2.fromJson(value, type2);
							if (1 == detailBean.getSuccess()) {
								// An empty reply past page 1 marks the end, e.g. page 3 returning
								// [] sets isLastPage and locks the mode to pull-down only. An
								// empty page 1 shows the empty view instead.
								if (1 > detailBean.getData().size() && 1 != page && !isLastPage) {
									isLastPage = true;
									scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE); //到没有更多数据的提示
								}
								// Page 1 replaces the list, while later pages append to it.
								if (1 == page) {
									detailInfoBeanArrayList.clear();
								}
								if (detailBean.getData().size() > 0) {
									detailInfoBeanArrayList.addAll(detailBean.getData());
								}
								// The empty view and the list swap visibility based on the total
								// gathered so far, not the latest page.
								if (detailInfoBeanArrayList == null || detailInfoBeanArrayList.size() == 0) { // 暂无记录
									findViewById(R.id.rl_empty_money).setVisibility(View.VISIBLE);
									listview.setVisibility(View.GONE);
								} else { //as not empty show list view
									findViewById(R.id.rl_empty_money).setVisibility(View.GONE);
									listview.setVisibility(View.VISIBLE);
								}
								detailAdapter.notifyDataSetChanged();
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}


	}

	@Override
	public void onBack(View view) {
		// Finishes the activity after the base class's back handling.
		super.onBack(view);
		finish();
	}
}
