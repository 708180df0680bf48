/*
 * Shows a centred new-version popup inflated from version_hint, with the given description text
 * and an update button that opens url through an ACTION_VIEW intent. When force is true the popup
 * is created non-focusable, gets no background and hides the cancel button. Without those, the
 * back key and outside touches have no way to close it. When force is false, cancel or a normal
 * dismissal closes it. The host window is dimmed to half alpha through SignInUtil before showing,
 * and the dismiss listener is the only place that restores it to 1.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 新版本提示：强制更新时不能关闭
 */
public class VersionHintUtil {

	public static void initPopupWindow4(final Context context, String describe, View view, final Window window,
			final String url, boolean force) {
		View content = LayoutInflater.from(context).inflate(R.layout.version_hint, null);
		// The fourth argument is focusable, set to !force. A forced popup therefore never takes
		// key focus, so the back key does not reach it.
		final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, !force);
		if (!force) {
			// A transparent background is what lets a focusable PopupWindow dismiss itself on back
			// or on an outside touch. Skipping it in forced mode is part of keeping the popup
			// open.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		}
		((TextView) content.findViewById(R.id.tv_describe)).setText(describe);
		content.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The update click only starts the viewer and does not dismiss the popup. A forced
				// popup is still showing when the user comes back.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		View cancel = content.findViewById(R.id.btn_cancel);
		// GONE rather than INVISIBLE, so the forced layout does not keep an empty slot for the
		// button.
		cancel.setVisibility(force ? View.GONE : View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissal from any path (cancel, back, outside touch) undoes the 0.5 dim set
				// below.
				SignInUtil.configWindowAlpha(window, 1f);
			}
		});
		// Dims before showing. The matching reset lives only in the dismiss listener, so a popup
		// that is never dismissed leaves the window dimmed.
		SignInUtil.configWindowAlpha(window, 0.5f);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
}
