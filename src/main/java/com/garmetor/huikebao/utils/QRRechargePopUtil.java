/*
 * Slides a full-width popup up from the bottom of an anchor view to offer recharge through two pay
 * channels, each shown only when its flag is on, with a hint line shown only when both are off.
 * While the popup is open the host window is dimmed to half alpha, and the dismiss listener
 * restores full alpha. A tap on a visible channel reports "alipay" or "wxpay" to the single static
 * MyOnClickListener and leaves the popup open, while the close text dismisses it. Each call
 * replaces the static popup, view and context.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.view.PwdEditText;

public class QRRechargePopUtil {

	/**
	 * Public so other code can dismiss the current popup; it is replaced on every initPopupWindow
	 * call.
	 */
	public static PopupWindow popupWindow4;
	private static Context mContext;
	private static View view;
	public static PwdEditText pet_pwd;
	public  static StringBuffer buffer;

	// 设置监听
	static MyOnClickListener clickListener;

	public static void initPopupWindow(Context context, View mView,
			final Window window, String qr_info, boolean isOpenAlipay,boolean isOpenWxpay) {
		mContext = context;
		// 设置PopupWindow的布局
		view = LayoutInflater.from(context).inflate(R.layout.qr_recharge_pop,
				null);
		// 创建PopupWindow对象，其中：
		// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，第三个参数是PopupWindow的高度
		// 第四个参数指定PopupWindow能否获得焦点
		popupWindow4 = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow的背景，这个是为了点击“返回Back”也能使其消失，并且不会影响你的背景
		popupWindow4.setBackgroundDrawable(new BitmapDrawable());
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		TextView tv_info = (TextView) view.findViewById(R.id.qr_recharge_info);
		tv_info.setText(qr_info);
		TextView tv_close = (TextView) view.findViewById(R.id.close_bg_text);
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow4.dismiss();
			}
		});
		ll_popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拦截点击，不做处理
			}
		});

		// 设置PopupWindow的弹出和消失效果
		popupWindow4.setOutsideTouchable(false);
		popupWindow4.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
	            R.anim.push_bottom_in));
		// 0.5 makes the whole host window half transparent behind the popup; the dismiss listener
		// below sets it back to 1.
		configWindowAlpha(window, (float) 0.5);
		popupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				configWindowAlpha(window, 1f);
			}
		});

		LinearLayout qr_alipay = (LinearLayout) view
				.findViewById(R.id.qr_alipay);
		LinearLayout qr_wxpay = (LinearLayout) view
				.findViewById(R.id.qr_wx_pay);
		if(isOpenAlipay){
			qr_alipay.setVisibility(View.VISIBLE);
			qr_alipay.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// No dismiss here: what happens to the popup after a channel is chosen is left
					// to the listener.
					if (clickListener != null) {
						clickListener.OnClickListener("alipay");
					}
				}
			});
		}else{
			qr_alipay.setVisibility(View.GONE);
		}

		if(isOpenWxpay){
			qr_wxpay.setVisibility(View.VISIBLE);
			qr_wxpay.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.OnClickListener("wxpay");
					}
				}
			});
		}else{
			qr_wxpay.setVisibility(View.GONE);
		}

		TextView tv_text = (TextView) view.findViewById(R.id.hint_text);
		// Example: both flags false hides both channels and shows the hint; either flag true hides
		// the hint.
		if(!isOpenAlipay && !isOpenWxpay){
			tv_text.setVisibility(View.VISIBLE);
		}else{
			tv_text.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets alpha for the whole window by rewriting its layout attributes, keeping every other
	 * attribute as it was read.
	 */
	public static void configWindowAlpha(Window window, float alpha) {
		// 得到布局属性
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// 重新设置
		lp.alpha = alpha;
		// 重新应用
		window.setAttributes(lp);
	}

	public static void setOnClickListener(MyOnClickListener listener) {
		clickListener = listener;
	}

	public interface MyOnClickListener {
		void OnClickListener(String view);
	}
}
