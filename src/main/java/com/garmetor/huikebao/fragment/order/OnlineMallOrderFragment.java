/*
 * Supplies an order page with no content of its own. getInstance ignores its activity argument and
 * returns a new, empty fragment.
 */
package com.garmetor.huikebao.fragment.order;

import android.support.v4.app.Fragment;

import com.garmetor.huikebao.activity.BaseActivity;

/**
 * 商城订单（线上商城开关 isContainerOm 打开时加进我的订单页）
 */
public class OnlineMallOrderFragment extends Fragment {
	public static OnlineMallOrderFragment getInstance(BaseActivity mActivity) {
		return new OnlineMallOrderFragment();
	}
}
