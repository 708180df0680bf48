package com.garmetor.huikebao.fragment.order;

import android.support.v4.app.Fragment;

import com.garmetor.huikebao.activity.BaseActivity;

/**
 * 商城订单（我的订单页关闭了这一页）
 */
public class OnlineMallOrderFragment extends Fragment {
	public static OnlineMallOrderFragment getInstance(BaseActivity mActivity) {
		return new OnlineMallOrderFragment();
	}
}
