/*
 * Shows a centered result dialog from dialog_duihuan whose look depends on type: 1 gives a smiling
 * picture and a visible cancel button, and any other value gives a crying picture with cancel
 * hidden. The "去使用" button notifies the static OnUseCouponListener, if one is set, and then closes
 * the dialog; cancel only closes it. The dialog and the listener are static, so the last shown
 * dialog and the last registered listener are the ones used.
 */
package com.garmetor.huikebao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;

public class ShowDialog {
	private static AlertDialog dialog1;

	// 设置监听
	private static OnUseCouponListener listener;

	/**
	 * id becomes the title text and content the orange message text.
	 */
	public static void showDialog1(final Context context, String id,
			String content,int type) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View view = View.inflate(context, R.layout.dialog_duihuan, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(id);
			ImageView iv_pic=(ImageView) view.findViewById(R.id.iv_pic);//图片
			if(type==1){
				iv_pic.setBackgroundResource(R.drawable.smail);
			}else{
				iv_pic.setBackgroundResource(R.drawable.cry);
			}
			TextView message = (TextView) view.findViewById(R.id.message);
			message.setText(content);
			message.setTextColor(context.getResources().getColor(R.color.orange));
			Button buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
			buttonCancel
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog1.dismiss();
						}
					});
			if(type==1){
				buttonCancel.setVisibility(View.VISIBLE);
			}else{
				buttonCancel.setVisibility(View.GONE);
			}
			final Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
			buttonLeft.setText("去使用");
			buttonLeft						.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (listener != null) {
								listener.useCouponClick();
							}
							dialog1.dismiss();
						}
					});



			// 美化去掉背景周围剩余的样式
			dialog1 = builder.create();
			dialog1.setView(view, 0, 0, 0, 0);
			Window dialogWindow = dialog1.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			// Width is set to match parent before show so the dialog spans the window
			// horizontally.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialogWindow.setAttributes(lp);
			dialog1.show();

	}

	public static OnUseCouponListener getListener() {
		return listener;
	}

	public static void setListener(OnUseCouponListener listener) {
		ShowDialog.listener = listener;
	}

	public interface OnUseCouponListener {
		void useCouponClick();
	}
}
