/*
 * Shows the user's orders as swipeable tabs, one fragment per order kind. onCreate always adds the
 * buy tab, then adds the takeout and online-mall tabs only when the SingleUtils flags are set. It
 * keeps mViews (the tab labels) and mFragmentList in the same order, so tab i maps to page i. The
 * intent extra type picks the starting tab, and clicks or page scrolls call setHightTextView,
 * which recolors the labels and moves the underline using getOffset.
 */
package com.garmetor.huikebao.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.order.BuyOrderFragment;
import com.garmetor.huikebao.fragment.order.OnlineMallOrderFragment;
import com.garmetor.huikebao.fragment.order.OrderFragmentPagerAdapter;
import com.garmetor.huikebao.fragment.order.TakeOutOrderFragment;
import com.garmetor.huikebao.game.Util;
import com.garmetor.huikebao.utils.SingleUtils;

import java.util.ArrayList;

/**
 * 我的订单页面
 */
public class MyOrderActivity extends BaseActivity {
	private ImageView backImg;
	ViewPager mViewPager;

	private TextView buyOrder;
	private TextView takeoutOrder;
	private TextView mallOrder;
	/**
	 * Tab labels in page order; its size is the tab count used by getOffset and by the mall tab's
	 * index.
	 */
	ArrayList<TextView> mViews;

	OrderFragmentPagerAdapter mAdapter;
	ArrayList<Fragment> mFragmentList;

	private TextView line;
	private TextView mLine;
	private TextView mBomLine;

	private LinearLayout mNav_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		mViewPager = (ViewPager) findViewById(R.id.order_view_pager);
		mFragmentList = new ArrayList<>();

		BuyOrderFragment buyOrderFragment = BuyOrderFragment.getInstance(this);
		mFragmentList.add(buyOrderFragment);

		findId();
		mViews = new ArrayList<>();
		mViews.add(buyOrder);

		// The tab bar and its lines are shown only when at least one optional tab exists; with
		// only the buy tab, the bar stays hidden.
		if (SingleUtils.getInstance().isContainerTo||SingleUtils.getInstance().isContainerOm){
			mLine.setVisibility(View.VISIBLE);
			mBomLine.setVisibility(View.VISIBLE);
			mNav_container.setVisibility(View.VISIBLE);
		}else {

			mLine.setVisibility(View.GONE);
			mBomLine.setVisibility(View.GONE);
			mNav_container.setVisibility(View.GONE);
		}

		if (SingleUtils.getInstance().isContainerTo){
			TakeOutOrderFragment takeOutOrderFragment = TakeOutOrderFragment.getInstance(this);
			mFragmentList.add(takeOutOrderFragment);
			mViews.add(takeoutOrder);
			takeoutOrder.setVisibility(View.VISIBLE);
		}else{
			takeoutOrder.setVisibility(View.GONE);
		}

		if (SingleUtils.getInstance().isContainerOm){
			OnlineMallOrderFragment onlineMallOrderFragment = OnlineMallOrderFragment.getInstance(this);
			mFragmentList.add(onlineMallOrderFragment);
			mViews.add(mallOrder);
			mallOrder.setVisibility(View.VISIBLE);
		}else {
			mallOrder.setVisibility(View.GONE);
		}

		FragmentManager manager = getSupportFragmentManager();
		mAdapter = new OrderFragmentPagerAdapter(manager, mFragmentList);

		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);

		setListener();

		// type 0 selects buy, 1 selects page 1 and 2 selects the last page, where the mall tab
		// always sits when present; any other value leaves page 0 selected from the call above.
		int type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			setHightTextView(buyOrder);
			mViewPager.setCurrentItem(0);
		} else if (type == 1) {
			setHightTextView(takeoutOrder);
			mViewPager.setCurrentItem(1);
		} else if (type == 2){
			setHightTextView(mallOrder);
			mViewPager.setCurrentItem(mViews.size()-1);
        }
	}
	/**
	 * 初始化view
	 */
	@Override
	protected void findId() {
		buyOrder = (TextView) findViewById(R.id.vp_buy_order);
		mallOrder = (TextView) findViewById(R.id.vp_mall);
		takeoutOrder = (TextView) findViewById(R.id.vp_buy_takeout);
		line = (TextView) findViewById(R.id.vp_line);
		backImg = (ImageView) findViewById(R.id.iv_back);
		mLine = (TextView) findViewById(R.id.vp_line);
		mBomLine = (TextView) findViewById(R.id.vp_bom_line);
		mNav_container = (LinearLayout) findViewById(R.id.nav_container);
	}

	/**
	 * 设置监听事件
	 */
	@Override
	protected void setListener() {
		/**
		 * 返回键
		 */
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack(v);
			}
		});

		buyOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHightTextView(buyOrder);
				mViewPager.setCurrentItem(0);
			}
		});
		/**
		 * 商城订单
		 */
		mallOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHightTextView(mallOrder);
				// The mall tab is added last, so its page index is mViews.size() - 1: 1 without
				// takeout, 2 with it.
				mViewPager.setCurrentItem(mViews.size()-1);
			}
		});

		takeoutOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setHightTextView(takeoutOrder);
				mViewPager.setCurrentItem(1);
			}
		});

		// Highlighting is driven by onPageScrolled, so the label and underline follow the position
		// reported during a drag, not only after it settles.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				setHightTextView(position);
			}
			public void onPageScrollStateChanged(int state) {}
		});
	}
	/**
	 * 设置当前选择的
	 * @param pos
	 */
	private void setHightTextView(int pos) {
		// Colors the label at pos orange and all others gray, then moves the underline under that
		// tab.
		for (int i = 0; i < mViews.size(); i++) {
			TextView t = mViews.get(i);
			if (i == pos) {
				t.setTextColor(Color.parseColor("#fffd8c2d"));
			} else {
				t.setTextColor(Color.parseColor("#444444"));
			}
		}
		line.setX(getOffset(pos));
	}
	
	/**
	 * Finds the clicked label by identity to get its index; if v is not in mViews, all labels turn
	 * gray and the underline goes to index 0.
	 */
	private void setHightTextView(View v) {
		int index = 0;
		for (int i = 0; i < mViews.size(); i++) {
			TextView t = mViews.get(i);
			if (t == v) {
				t.setTextColor(Color.parseColor("#fffd8c2d"));
				index = i;
			} else {
				t.setTextColor(Color.parseColor("#444444"));
			}
		}
		line.setX(getOffset(index));
	}
	/**
	 * 设置下标
	 * @param index
	 * @return
	 */
	private int getOffset(int index) {
		// Centers a 30dp underline under the tab at index. For example, with a width of 1080px, 3
		// tabs and a line of 90px (3x density): 1080/3/2 - 90/2 + 360*index gives 135 for index 0
		// and 495 for index 1.
		int lineWidth = Util.dip2px(this, 30);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// 平移
		int offset = width / mViews.size() / 2 - lineWidth / 2 + width / mViews.size() * index;
		return offset;
	}
	/**
	 * 设置标题
	 */
	@Override
	protected void setTitle() {
		
	}
	/**
	 * Runs the base back handling, then closes this screen.
	 */
	@Override
	public void onBack(View view) {
		super.onBack(view);
		this.finish();
	}
	@Override
	public void handleMsg(Message msg) {
		
	}
}
