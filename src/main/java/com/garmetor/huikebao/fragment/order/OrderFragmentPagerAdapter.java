/*
 * Serves a caller-supplied list of fragments as pager pages in list order. The page count is the
 * list size, so the list decides both which pages exist and their order.
 */
package com.garmetor.huikebao.fragment.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 我的订单各页
 */
public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> mFragmentList;

	public OrderFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
