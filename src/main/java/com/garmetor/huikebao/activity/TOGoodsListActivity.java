/*
 * Shows one store's goods in a sticky-header list grouped by category, beside a category index,
 * with a second tab for store hours, phone and address and a bottom bar for the cart total and
 * checkout. onCreate binds the views and fills the store header from the TOStore passed as the
 * "bean" extra. It then requests the goods list with action 3004; handleMsg parses the reply and
 * fillGoodsList builds both adapters. Cart contents live in ToShopCarUtils keyed by store id, and
 * onNumChange reads them to refresh the total and the checkout state. On leaving, postData sends
 * the cart to the server with action 3013.
 */
package com.garmetor.huikebao.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.GoodsCategoryListAdapter;
import com.garmetor.huikebao.adapter.GoodsListAdapter;
import com.garmetor.huikebao.adapter.GoodsListAdapter.OnClickGoodsItemListener;
import com.garmetor.huikebao.adapter.GoodsListAdapter.OnShopCartGoodsChangeListener;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity;
import com.garmetor.huikebao.game.ToShopCarPopWindow;
import com.garmetor.huikebao.game.ToShopCarPopWindow.ShopCarItemChangeListener;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.ShopInfoDetailBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.model.ToGoodsDataBean;
import com.garmetor.huikebao.utils.BlurTransformation;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnHeaderClickListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderChangedListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnStickyHeaderOffsetChangedListener;

public class TOGoodsListActivity extends BaseActivity implements
		OnHeaderClickListener, OnStickyHeaderChangedListener,
		OnStickyHeaderOffsetChangedListener, OnClickListener,
		OnShopCartGoodsChangeListener {


	private GoodsListAdapter goodsAdapter;
	private GoodsCategoryListAdapter goodsCategoryListAdapter;
	private StickyListHeadersListView goodsList;
	private ListView goodsCateGoryList;
	private RelativeLayout shopCartMain;
	private ImageView image;
	private TextView shopCartNum;
	private TextView totalPrice;
	private MyOnGoodsScrollListener myOnGoodsScrollListener;
	private TextView restView,to_goods_sure_text;
	private RelativeLayout noRestView;

	/**
	 * Category position that the scroll listener last highlighted, so the category index is
	 * redrawn only when the top item's category changes.
	 */
	private int lastTitlePoi;
	private ToGoodsDataBean mGoodsData;
	/**
	 * Categories in display order, each holding at least one item, with the "no category" group
	 * last when present.
	 */
	private List<GoodscatrgoryEntity> goodscatrgoryEntities;
	/**
	 * All shown items flattened in list order, so an index here is a goodsList position as used by
	 * onScroll.
	 */
	private List<GoodsitemEntity> goodsitemEntities;
	private Context ctx;
	private TOStore mStore;


	private ImageView backView;
	private ImageView carView;
	private ImageView storeBgImageView;
	private ImageView storeImgView;
	private TextView storeNameView;
	private TextView storeAdrsView;
	private LinearLayout ll_goods;
	private LinearLayout ll_store;
	private LinearLayout ll_goods_info;
	private LinearLayout ll_store_info;
	private TextView goods_text;
	private TextView goods_line;
	private TextView store_text;
	private TextView store_line;
	private TextView store_time_text;
	private TextView store_tel_text;
	private TextView store_adrs_text;
	private LinearLayout ll_store_tel;
	private LinearLayout ll_store_adrs;
	private CardView totalGoodsCountBg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_togoods_list);
		// assignViews must run before setListener because it binds ll_sure. setTitle must run
		// before the request and onNumChange because it sets mStore, which both read.
		assignViews();
		findId();
		setTitle();
		setListener();
		ctx = this;
		initListener();
		httpRequestStoreListData();
		onNumChange();

	}

	@Override
	protected void setTitle() {
		// The "bean" extra must be present. It becomes mStore, which every later request and cart
		// lookup keys on.
		TOStore bean = (TOStore) getIntent().getSerializableExtra("bean");
		mStore = bean;
		Picasso.with(this).load(bean.getVisual_graph()).placeholder(R.drawable.default_bg)
		.error(R.drawable.default_bg).transform(new BlurTransformation(this)).into(storeBgImageView);
		PicasooUtil.setpicBackground3(context, bean.getVisual_graph(), R.drawable.default_bg, storeImgView);
		storeNameView.setText(bean.getName());
		storeAdrsView.setText(bean.getAddress());
		// Week is a comma list of day numbers 1 to 7 mapped to weekday names and joined by 、. For
		// example, "1,3" yields Monday's and Wednesday's names. A non-numeric entry makes
		// Integer.parseInt throw.
		String times = "营业周期：\n";
		if(mStore.getWeek()!=null){
			String[] strs = mStore.getWeek().split(",");
			for(int i = 0; i< strs.length;i++){
				String str = strs[i];
				switch (Integer.parseInt(str)) {
					case 1:

						times += "星期一";

						break;
					case 2:
						times += "星期二";
						break;
					case 3:
						times += "星期三";
						break;
					case 4:
						times += "星期四";

						break;
					case 5:

						times += "星期五";
						break;
					case 6:
						times += "星期六";
						break;
					case 7:
						times += "星期日";
						break;

				}
				if(i != strs.length -1){
					times += "、";
				}
			}
		}
		times+="\n\n营业时段：\n";
		// Each opening slot is written as begin~end on its own line. The identity check against
		// the last slot keeps a newline off the end.
		for (com.garmetor.huikebao.model.TOStore.ShopTime t : bean.getTimes()) {
		 times+=(t.getShopBegin()+"~"+t.getShopEnd() );
		 if(t != bean.getTimes().get(bean.getTimes().size()-1)){
			 times+="\n";
		 }
		}
		store_time_text.setText(times);
		store_tel_text.setText(bean.getPhone());
		store_adrs_text.setText(bean.getAddress());
		// An istime of "0" shows the rest banner and hides the normal bottom bar.
		if("0".equals(mStore.getIstime())){
			noRestView.setVisibility(View.GONE);
			restView.setVisibility(View.VISIBLE);
		}else{
			noRestView.setVisibility(View.VISIBLE);
			restView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void findId() {
		backView = (ImageView) findViewById(R.id.to_g_back);
		carView = (ImageView) findViewById(R.id.to_g_car);
		storeBgImageView = (ImageView) findViewById(R.id.to_g_store_img_bg);
		storeImgView = (ImageView) findViewById(R.id.to_g_store_img);
		storeNameView = (TextView) findViewById(R.id.to_g_store_name);
		storeAdrsView = (TextView) findViewById(R.id.to_g_store_adrs);
		ll_goods = (LinearLayout) findViewById(R.id.to_g_goods);
		ll_store = (LinearLayout) findViewById(R.id.to_g_store);
		ll_goods_info = (LinearLayout) findViewById(R.id.to_goods_info);
		ll_store_info = (LinearLayout) findViewById(R.id.to_store_info);
		goods_text = (TextView) findViewById(R.id.to_goods_text);
		goods_line = (TextView) findViewById(R.id.to_goods_line);
		store_text = (TextView) findViewById(R.id.to_store_text);
		store_line = (TextView) findViewById(R.id.to_store_line);
		store_time_text = (TextView) findViewById(R.id.to_store_time);
		store_adrs_text = (TextView) findViewById(R.id.to_store_adrs);
		store_tel_text = (TextView) findViewById(R.id.to_store_tel);
		ll_store_tel = (LinearLayout) findViewById(R.id.to_store_tel_ll);
		ll_store_adrs = (LinearLayout) findViewById(R.id.to_store_adrs_ll);
		noRestView = (RelativeLayout) findViewById(R.id.no_rest_view);
		restView = (TextView) findViewById(R.id.rest_view);

	}

	@Override
	protected void setListener() {
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow syncs the cart to the server before closing, the same as the
				// hardware back key.
				postData();
				finish();				
			}
		});
		ll_goods.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The goods and store tabs toggle which panel is visible and which label is
				// highlighted in orange with an underline.
				ll_goods_info.setVisibility(View.VISIBLE);
				ll_store_info.setVisibility(View.GONE);
				goods_line.setVisibility(View.VISIBLE);
				goods_text.setTextColor(Color.parseColor("#fd8c2d"));
				store_text.setTextColor(Color.parseColor("#333333"));
				store_line.setVisibility(View.GONE);
			}
		});
		ll_store.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_goods_info.setVisibility(View.GONE);
				ll_store_info.setVisibility(View.VISIBLE);
				goods_line.setVisibility(View.GONE);
				goods_text.setTextColor(Color.parseColor("#333333"));
				store_text.setTextColor(Color.parseColor("#fd8c2d"));
				store_line.setVisibility(View.VISIBLE);
			}
		});
		ll_store_tel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel = mStore.getPhone();
				// With no phone number a toast is shown instead of dialing.
				if(TextUtils.isEmpty(tel)){
					showToast("暂无联系电话");
				}else{
					String[] PERMISSIONS = new String[]{
							Manifest.permission.READ_PHONE_STATE,
					};
					checkPermissions(PERMISSIONS);
					PhoneUtil.callPhone(TOGoodsListActivity.this, tel);
				}
			}
		});
		ll_store_adrs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies only the store fields the map screen needs into a ShopInfoDetailBean.
				ShopInfoDetailBean bean = new ShopInfoDetailBean();
				bean.setId(mStore.getId());
				bean.setName(mStore.getName());
				bean.setAddress(mStore.getAddress());
				bean.setCoor_x(mStore.getCoor_x());
				bean.setCoor_y(mStore.getCoor_y());
				bean.setPhone(mStore.getPhone());
				bean.setVisual_graph(mStore.getVisual_graph());
				Intent intent = new Intent(BaseActivity.context, MapActivity.class);
				intent.putExtra("bean", bean);
				BaseActivity.context.startActivity(intent);
			}
		});
		carView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TOGoodsListActivity.this, ToShopCarActivity.class);
				intent.putExtra("store", mStore);
				startActivity(intent);
			}
		});
		// ll_sure starts unclickable and is enabled only by onNumChange once the order reaches the
		// store's minimum.
		ll_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TOGoodsListActivity.this, ToOrderConfirmActivity.class);
				intent.putExtra("store", mStore);
				startActivity(intent);
			}
		});
	}

	//请求商品列表数据
	private void httpRequestStoreListData(){
		// Falls back to "1111" for id and token when nothing is stored for the user.
		String id=SPUtil.getSPUser(this).getString(SPUtil.id, "1111");//个人信息
		String token=SPUtil.getSPUser(this).getString(SPUtil.token, "1111");//个人信息
		Map<String,String> map = new HashMap();
		map.put("action", "3004");
		map.put("user_id", id);
		map.put("token", token);
		map.put("store_id", mStore.getId());
		// Shows the progress dialog. The reply is handled in the 3004 branch of handleMsg.
		getData(3004, map, mProgressDialog);
	}

	private void postData() {
		String userId=SPUtil.getSPUser(this).getString(SPUtil.id, "1111");//个人信息
		String token=SPUtil.getSPUser(this).getString(SPUtil.token, "1111");//个人信息
		Map<String,String> map = new HashMap();
		map.put("action", "3013");
		map.put("user_id", userId);
		map.put("token", token);
		map.put("store_id", mStore.getId());
		List<ShopCarBean> list =  ToShopCarUtils.getInstance().getShopCarItems(mStore.getId());
		// Builds exchange_id-count pairs joined by commas. For example, items a×2 and b×1 give
		// "a-2,b-1". The ids key is omitted when the cart is empty.
		String ids = "";
		for (int i = 0; i< list.size();i++) {
			ShopCarBean bean = list.get(i);
			String str = bean.getExchange_id()+"-"+bean.getCount();
			if(i != list.size()-1){
				str+=",";
			}
			ids+= str;
		}
		if(ids.length()>0){
			map.put("ids", ids);
		}
		// No progress dialog, since this runs as the screen is finishing.
		getData(3013,  map,null);
	}

	@Override
	public void handleMsg(Message msg) {
		if(msg.what==3004){
			String data=(String) msg.obj;
			try {
				JSONObject jsonObject=new JSONObject(data);
				int success=jsonObject.getInt("success");
				String message=jsonObject.getString("msg");
				// A success of 1 carries the goods data, 2 sends the user to log in, and any other
				// value shows the server's msg.
				if(success==1){
					Type type = new TypeToken<ToGoodsDataBean>() {}.getType();
					mGoodsData = new Gson().fromJson(jsonObject.getString("data"), type);
					fillGoodsList();
				}else if(success==2){
					//登录异常
					Intent intent=new Intent(this, LoginActivity.class);
					startActivity(intent);
				}else{
					showToast(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(msg.what==3013){
			String data=(String) msg.obj;
			try {
				JSONObject jsonObject=new JSONObject(data);
				int success=jsonObject.getInt("success");
				String message=jsonObject.getString("msg");
				if(success==1){
					// The cart sync result is only logged, because the screen has already closed.
					Log.i("shop_car", "购物车数据同步成功");
				}else{
					Log.e("shop_car", "购物车数据同步失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("shop_car", "购物车数据同步失败");
			}
		}
	}

	private void initListener() {
		goodsList.setOnHeaderClickListener(this);
		goodsList.setOnStickyHeaderChangedListener(this);
		goodsList.setOnStickyHeaderOffsetChangedListener(this);
		goodsList.setDrawingListUnderStickyHeader(true);
		goodsList.setAreHeadersSticky(true);
		shopCartMain.setOnClickListener(this);
		bottomCarImg.setOnClickListener(this);
		goodsCateGoryList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				goodsList.setSelection(titlePois.get(position));
			}
		});
		
		totalPrice.setOnClickListener(this);
	}
	/**
	 * Index in goodsList of the first item of each kept category. The category index click scrolls
	 * to it.
	 */
	private List<Integer> titlePois = new ArrayList<Integer>();
	
	private void fillGoodsList() {

		// Groups items under their categories. For example, if categories A, B and C hold 2, 0 and
		// 3 items, only A and C are kept, titlePois gets 0 and 2, and their items get category
		// positions 0 and 1. An item whose non-empty category_id matches no category is not shown.
		goodscatrgoryEntities = new ArrayList<>();
		goodsitemEntities = new ArrayList<>();
		int title = 0;
		int position=0;
		for (int i = 0; i < mGoodsData.getCategory_list().size(); i++) {
			GoodscatrgoryEntity cat = mGoodsData.getCategory_list().get(i);
			List<GoodsitemEntity> list = new ArrayList<>();
			for(int j=0;j<mGoodsData.getExchange_list().size();j++){
				GoodsitemEntity item = mGoodsData.getExchange_list().get(j);
				if(!TextUtils.isEmpty(item.getCategory_id()) && item.getCategory_id().equals(cat.getId())){
					item.setCategoryPosition(position);
					list.add(item);
					goodsitemEntities.add(item);
				}
			}
			cat.setGoodsitem(list);
			if(list.size()>0){
				goodscatrgoryEntities.add(cat);
				// title is the running count of items already placed, so it is the next category's
				// first list index.
				titlePois.add(title);
				title += list.size();
				position++;
			}
		}
		GoodscatrgoryEntity noCat = new GoodscatrgoryEntity();
		noCat.setName("无分类");
		List<GoodsitemEntity> noCatList = new ArrayList<>();
		// Items with an empty category_id go into a trailing "no category" group. Their category
		// position equals the number of categories kept above.
		for(GoodsitemEntity item:mGoodsData.getExchange_list()){
			if(TextUtils.isEmpty(item.getCategory_id())){
				item.setCategoryPosition(goodscatrgoryEntities.size());
				titlePois.add(title);
				noCatList.add(item);
				goodsitemEntities.add(item);
			}

		}
		noCat.setGoodsitem(noCatList);
		if(noCatList.size()>0){
			goodscatrgoryEntities.add(noCat);
		}

		boolean isOpen = false;
		// Istime "0" means closed, both here and in setTitle.
		if("0".equals(mStore.getIstime())){
			isOpen = false;
		}else{
			isOpen = true;
		}
				
		// isOpen tells the adapter whether the store is open, using the same istime rule as
		// setTitle.
		goodsAdapter = new GoodsListAdapter(goodsitemEntities, ctx, goodscatrgoryEntities, mStore.getId(),isOpen);

		goodsAdapter.setmActivity(this);
		// The adapter receives the count badge views so it can update them itself when quantities
		// change.
		goodsAdapter.totalGoodsCountBg = totalGoodsCountBg;
		goodsAdapter.setShopCart(shopCartNum);
		goodsList.setAdapter(goodsAdapter);
		goodsAdapter.setOnShopCartGoodsChangeListener(this);
		goodsCategoryListAdapter = new GoodsCategoryListAdapter(
				goodscatrgoryEntities, ctx);
		goodsCateGoryList.setAdapter(goodsCategoryListAdapter);

		myOnGoodsScrollListener = new MyOnGoodsScrollListener();

		goodsList.setOnScrollListener(myOnGoodsScrollListener);

		//实现商品点击接口
		goodsAdapter.setOnClickGoodsItemListener(new OnClickGoodsItemListener() {			
			@Override
			public void clickGoodsItem(GoodsitemEntity goods) {
				Intent intent = new Intent(TOGoodsListActivity.this,ToGoodsDetailActivity.class);
				intent.putExtra("bean", goods);
				intent.putExtra("store", mStore);
				startActivity(intent);
			}
		});
		// Syncs the adapter's cart badge with the stored cart once the list is built.
		goodsAdapter.changeShopCart();

	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
							  int itemPosition, long headerId, boolean currentlySticky) {

	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l,
									  View header, int itemPosition, long headerId) {
	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
											View header, int offset) {

	}

	private class MyOnGoodsScrollListener implements
			AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Scroll callbacks can arrive before the goods data has loaded, so an empty list is
			// ignored.
			if(goodsitemEntities == null || goodsitemEntities.size() == 0){
				return;
			}
			// Maps the top visible item to its category and highlights that category in the index
			// only on change.
			if (lastTitlePoi != goodsitemEntities.get(firstVisibleItem).getCategoryPosition()) {
				lastTitlePoi = goodsitemEntities.get(firstVisibleItem).getCategoryPosition();
				goodsCategoryListAdapter.setCheckID(goodsitemEntities
						.get(firstVisibleItem).getCategoryPosition());
				goodsCategoryListAdapter.notifyDataSetChanged();
			}
		}
	}

	private ImageView bottomCarImg;

	private void assignViews(){
		goodsCateGoryList = (ListView) findViewById(R.id.goodsCateGoryList);
		goodsList = (StickyListHeadersListView) findViewById(R.id.goodsList);
		shopCartMain = (RelativeLayout) findViewById(R.id.shopCartMain);
		image = (ImageView) findViewById(R.id.image);
		shopCartNum = (TextView) findViewById(R.id.shopCartNum);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		totalGoodsCountBg = (CardView) findViewById(R.id.to_goods_card_bg);
		ll_sure = (LinearLayout) findViewById(R.id.to_goods_sure);
		to_goods_sure_text = (TextView) findViewById(R.id.to_goods_sure_text);
		// Same view id as image, so bottomCarImg and image refer to one view.
		bottomCarImg = (ImageView) findViewById(R.id.image);
		// Checkout stays disabled until onNumChange finds the minimum order met.
		ll_sure.setClickable(false);
	}

	private LinearLayout ll_sure;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The cart icon and the price label both open the cart popup, and only when this
			// store's cart is not empty.
			case R.id.image:
			case R.id.totalPrice:
				List<ShopCarBean> beans = ToShopCarUtils.getInstance().getShopCarItems(mStore.getId());
				if(beans.size()!=0){
					final ToShopCarPopWindow pop = new ToShopCarPopWindow(TOGoodsListActivity.this);
					pop.reloadDataByStoreId(mStore.getId());
					pop.showAtLocation(v, Gravity.TOP, 0, 0);
					// When the popup changes a quantity, the totals and the goods list are
					// refreshed so they match the stored cart.
					pop.setListener(new ShopCarItemChangeListener() {
						@Override
						public void itemCountChage() {
							onNumChange();
							if(goodsAdapter!=null){
								goodsAdapter.reloadData();
							}
						}
					});
				}
				break;

		}
	}


	@Override
	public void onNumChange() {
		// The map's "p" entry is the goods total as a string. The box charge is added on top, and
		// #.## drops trailing zeros, so 12.5 plus 1.0 shows "¥13.5 ".
		Map<String,String> map = ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(mStore.getId());
		double price_d = Double.parseDouble(map.get("p"));
		double box_p = Double.parseDouble(ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(mStore.getId()));
		DecimalFormat df = new DecimalFormat("#.##");
		String price = "¥"+df.format(price_d + box_p)+" ";
		String s = "¥"+map.get("o");
		// Checkout is disabled when the cart is empty or the total with the box charge is below
		// upsend. In that case the button shows the minimum, for example "¥20元起送" for an upsend of
		// 20.
		if(Double.parseDouble(map.get("p")) <= 0||price_d + box_p < Double.parseDouble(mStore.getUpsend()) ){
			to_goods_sure_text.setText("¥" + mStore.getUpsend() + "元起送");
			to_goods_sure_text.setTextColor(Color.parseColor("#cccccc"));
			ll_sure.setBackgroundColor(Color.parseColor("#77ffffff"));
			ll_sure.setClickable(false);
		}else{
			to_goods_sure_text.setText("去结算");
			to_goods_sure_text.setTextColor(Color.parseColor("#ffffff"));
			ll_sure.setBackgroundColor(Color.parseColor("#fffd8c2d"));
			ll_sure.setClickable(true);
		}
		// A total under 0.001 counts as no goods chosen and shows the plain cart icon.
		if(Double.parseDouble(map.get("p"))<0.001){
			totalPrice.setText("未选购商品");
			bottomCarImg.setImageResource(R.drawable.to_car_normal);
		}else{
			bottomCarImg.setImageResource(R.drawable.to_car_highlight);
			totalPrice.setText(price);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key syncs the cart and finishes. Every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			postData();
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The goods adapter exists only after the list has loaded. When it does, the totals and
		// rows are refreshed to pick up cart changes made on the detail, cart or order screens.
		if(goodsAdapter!=null){
			onNumChange();
			goodsAdapter.reloadData();
		}
	}
}
