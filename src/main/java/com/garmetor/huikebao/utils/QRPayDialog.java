/*
 * Shows a non-cancelable confirmation dialog from dialog_qr_pay with a title, a message, a confirm
 * button and an optional cancel area, and reports the choice as true or false to one static
 * QRPayClickListener. The dialog is kept in a static field that both buttons dismiss through. The
 * listener is shared by every dialog this class shows, so register it with setOnClickListener
 * before the user taps; a later registration replaces it for all dialogs.
 */
package com.garmetor.huikebao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;

public class QRPayDialog {
	/**
	 * Holds the most recently created dialog; it is assigned before show, so it is always set by
	 * the time a button can be tapped.
	 */
	private static AlertDialog dialog;
	// 设置监听
	static QRPayClickListener clickListener;

	public static void showDialog1(Context context, String title,
			String content, String yes, boolean isShowCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_qr_pay, null);
		TextView dialog_qr_title = (TextView) view
				.findViewById(R.id.dialog_qr_title);
		TextView dialog_qr_content = (TextView) view
				.findViewById(R.id.dialog_qr_content);
		dialog_qr_title.setText(title);
		dialog_qr_content.setText(content);
		final LinearLayout btn_cancel = (LinearLayout) view
				.findViewById(R.id.dialog_qr_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel reports false and then closes; with no listener registered it only
				// closes.
				if (clickListener != null) {
					clickListener.onClickListener(false);
				}
				dialog.dismiss();
			}
		});
		if (isShowCancel) {
			btn_cancel.setVisibility(View.VISIBLE);
		} else {
			btn_cancel.setVisibility(View.GONE);
		}
		TextView dialog_qr_yes = (TextView) view
				.findViewById(R.id.dialog_qr_yes);
		dialog_qr_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClickListener(true);
				}
				dialog.dismiss();
			}
		});
		dialog_qr_yes.setText(yes);
		// The back key and outside taps do not close the dialog, so the two buttons are the only
		// way out.
		builder.setCancelable(false);
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	public static void setOnClickListener(QRPayClickListener listener) {
		clickListener = listener;
	}

	public interface QRPayClickListener {
		void onClickListener(boolean isYes);
	}
}
