/*
 * Shows a centered red-packet popup with a message, sized to the screen width less 40dp and the
 * full screen height, and dims the host window until it closes. The get button closes it and opens
 * PromotionTicketActivity with the given type as an extra; the delete icon only closes it. The
 * context used to inflate and measure and the one that starts the activity are passed separately,
 * as context and maincontext.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.PromotionTicketActivity;

public class RedPaketUtil {
	private static PopupWindow popupWindow4;
	private static View popwindow_sign_in;
 
	public static void initPopupWindow4(final Context maincontext, final Context context, View mView,
			final Window window, String qr_info,final String  type,String money,String need_consume) {
 
		// 设置PopupWindow的布局
		popwindow_sign_in = LayoutInflater.from(context).inflate(
				R.layout.red_paket, null);
		TextView tv_text=(TextView) popwindow_sign_in.findViewById(R.id.tv_text);
		tv_text.setText(qr_info);

		//设置红包宽高
		int screenW = context.getResources().getDisplayMetrics().widthPixels;
		// Example: if ScreenUtils.dp2px returns 120 for 40dp on a 1080px-wide screen, the popup is
		// 960px wide.
		int mwidth=screenW-ScreenUtils.dp2px(context, 40);
		int screenH = context.getResources().getDisplayMetrics().heightPixels;
		// The last argument false creates the popup unfocusable, unlike the sign-in and recharge
		// popups.
		popupWindow4 = new PopupWindow(popwindow_sign_in, mwidth,
				screenH, false);

		// 设置PopupWindow的背景，这个是为了点击“返回Back”也能使其消失，并且不会影响你的背景
		popupWindow4.setBackgroundDrawable(new BitmapDrawable());

		Button btn_get=(Button) popwindow_sign_in.findViewById(R.id.btn_get);
		ImageView iv_delete=(ImageView) popwindow_sign_in.findViewById(R.id.iv_delete);
		btn_get.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing first runs the dismiss listener, which restores the window alpha
				// before the next activity starts.
				popupWindow4.dismiss();
				Intent intent=new Intent(maincontext,PromotionTicketActivity.class);
				intent.putExtra("type", type);
				maincontext.startActivity(intent);
				

			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow4.dismiss();

			}
		});
		popupWindow4.setOutsideTouchable(false);

		popupWindow4.setAnimationStyle(R.style.PopupAnimation);
		popupWindow4.showAtLocation(mView,Gravity.CENTER, 0, 0);

		// 设置背景颜色变暗
		configWindowAlpha(window, (float) 0.5);
		popupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				configWindowAlpha(window, 1f);
			}
		});

	}

	/**
	 * 0.5 dims the host window while the popup shows; 1 restores it on dismiss.
	 */
	public static void configWindowAlpha(Window window, float alpha) {
		// 得到布局属性
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		// 重新设置
		lp.alpha = alpha;
		// 重新应用
		window.setAttributes(lp);
	}
}
