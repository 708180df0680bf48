/*
 * Shows a two-button dialog after a wrong payment password. The retry button closes the dialog and
 * notifies the static listener; the cancel button only closes it. The dialog and the listener are
 * both held in static fields, so they are shared by every caller.
 */
package com.garmetor.huikebao.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 支付密码错误：重新输入或取消
 */
public class PayErrorDialog {
	/**
	 * Holds the most recently shown dialog; both button handlers close whatever this field holds
	 * when they are tapped.
	 */
	private static AlertDialog dialog;
	/**
	 * The listener stays in place across dialogs until it is replaced, and it is never cleared
	 * here.
	 */
	static MyOnClickListener clickListener;

	public static void showDialog1(Context context) {
		// Reuses the generic two-button layout and overwrites its title, message and button texts.
		View view = View.inflate(context, R.layout.dialog_delete, null);
		((TextView) view.findViewById(R.id.title)).setText("支付密码错误");
		((TextView) view.findViewById(R.id.message)).setText("支付密码不正确，请重新输入");
		Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
		buttonLeft.setText("重新输入");
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (clickListener != null) {
					// Only the retry path notifies the listener, passing it the tapped button.
					clickListener.OnClickListener(v);
				}
			}
		});
		Button buttonRight = (Button) view.findViewById(R.id.buttonRight);
		buttonRight.setText("取消");
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new AlertDialog.Builder(context).create();
		// Zero spacing lets the custom layout fill the dialog with no default padding.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	public static void setOnClickListener(MyOnClickListener listener) {
		clickListener = listener;
	}

	public interface MyOnClickListener {
		void OnClickListener(View data);
	}
}
