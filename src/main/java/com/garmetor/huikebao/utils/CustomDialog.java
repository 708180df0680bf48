/*
 * A progress dialog that always opens with a fixed "loading" message.
 */
package com.garmetor.huikebao.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class CustomDialog extends ProgressDialog {

	public CustomDialog(Context context) {
		super(context);
		setMessage("加载中...");
	}
}
