/*
 * Shows a bottom popup for entering a six-digit payment password. The method builds a 4×3 number
 * pad in code, wires each key to one shared handler that edits the password field, shows the
 * popup, and dims the host window until the popup closes. The popup, the field and the listener
 * are static, so each call replaces the previous popup and every screen shares one listener.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.view.PwdEditText;

/**
 * 底部弹出的六位支付密码输入：数字键盘填入密码框，输满六位时交给回调
 */
public class PayPasswordUtil {

	/**
	 * Public so callers can dismiss it, for example after the listener has checked the password.
	 */
	public static PopupWindow popupWindow4;
	private static PwdEditText pet_pwd;
	static MyOnClickListener clickListener;

	public static void initPopupWindow(Context context, View mView, final Window window) {
		View view = LayoutInflater.from(context).inflate(R.layout.pay_password_pop, null);
		popupWindow4 = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow4.setBackgroundDrawable(new BitmapDrawable());
		pet_pwd = (PwdEditText) view.findViewById(R.id.pet_pwd);
		view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow4.dismiss();
			}
		});
		View.OnClickListener press = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete key removes the last character, and digit keys append only while the
				// field holds fewer than six.
				Editable text = pet_pwd.getText();
				String key = ((Button) v).getText().toString();
				if (key.equals("删除")) {
					if (text.length() > 0) {
						text.delete(text.length() - 1, text.length());
					}
				} else if (text.length() < 6) {
					text.append(key);
					// The listener fires at the moment the sixth digit arrives. Further digits are
					// ignored, but deleting one and typing again fires it once more.
					if (text.length() == 6 && clickListener != null) {
						clickListener.OnClickListener(text.toString());
					}
				}
			}
		};
		LinearLayout ll_keys = (LinearLayout) view.findViewById(R.id.ll_keys);
		// Twelve entries fill four rows of three. The empty entry becomes a blank placeholder,
		// which puts 0 under 8 and delete under 9.
		String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
		LinearLayout row = null;
		for (int i = 0; i < keys.length; i++) {
			// A new row starts at entries 0, 3, 6 and 9, and each row is 52 dp high.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				ll_keys.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 52));
			}
			View key = keys[i].isEmpty() ? new View(context) : new Button(context);
			if (key instanceof Button) {
				((Button) key).setText(keys[i]);
				key.setOnClickListener(press);
			}
			// Width 0 with weight 1 splits every row into three equal columns, placeholder
			// included.
			row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		popupWindow4.setOutsideTouchable(false);
		popupWindow4.setAnimationStyle(R.style.PopupAnimation);
		popupWindow4.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Dims the host window to half opacity while the popup is open; the dismiss listener
		// restores full opacity.
		SignInUtil.configWindowAlpha(window, 0.5f);
		popupWindow4.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				SignInUtil.configWindowAlpha(window, 1f);
			}
		});
	}

	public static void setOnClickListener(MyOnClickListener listener) {
		clickListener = listener;
	}

	/** 收到输满的六位密码 */
	public interface MyOnClickListener {
		void OnClickListener(String data);
	}
}
