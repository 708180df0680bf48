/*
 * Shared base for the app's screens: onCreate registers the activity with MyApplication and builds
 * one progress dialog that a touch outside cannot cancel, and onDestroy unregisters the activity.
 * getData shows an optional dialog, sends a request through HttpRequestUtils and routes both the
 * response and any error into the subclass's handleMsg through handler. A response arrives with
 * the request's action code as what, and an error arrives as 101. Subclasses call setTitle, findId
 * and setListener themselves from onCreate; this class never calls them.
 */
package com.garmetor.huikebao.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.garmetor.huikebao.utils.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 所有界面的基类：标题栏、网络请求与消息分发
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Static and reassigned in both onCreate and onResume, so it refers to whichever activity was
	 * created or resumed last.
	 */
	public static Context context;

	public ProgressDialog mProgressDialog;

	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		context = this;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}

	protected abstract void findId();

	protected abstract void setListener();

	protected abstract void setTitle();

	/**
	 * Receives every getData result: what equals the action passed in, or 101 with the error text
	 * in obj, so subclasses must skip codes they did not request.
	 */
	public abstract void handleMsg(Message msg);

	/**
	 * 请求接口，结果交给 handleMsg：what 为 action，失败时为 101
	 */
	public void getData(final int action, Map<String, String> map, final ProgressDialog dialog) {
		// Nothing is shown when dialog is null, so callers pass null for a silent request; a
		// finishing activity is also skipped because a window cannot be shown for it.
		if (dialog != null && !isFinishing()) {
			dialog.show();
		}
		HttpRequestUtils.httpRequestData(action, map, this, new HttpRequestUtils.HttpResponseListener() {
			@Override
			public void onResponse(Message msg) {
				// The dialog is dismissed before the result is handled, so handleMsg may start a
				// follow-up request with its own dialog.
				dismiss(dialog);
				// dispatchMessage hands the message straight to handleMsg on the thread that runs
				// this callback, instead of queueing it on the main looper.
				handler.dispatchMessage(msg);
			}

			@Override
			public void onError(String errorMsg) {
				dismiss(dialog);
				Message msg = Message.obtain();
				msg.what = 101;
				msg.obj = errorMsg;
				handler.dispatchMessage(msg);
			}
		});
	}

	/**
	 * Tolerates a null or already dismissed dialog, so both callbacks can call it without checks.
	 */
	private void dismiss(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// disconnected.
		return info != null && info.isConnected();
	}

	/** 申请尚未授予的权限 */
	public void checkPermissions(String[] permissions) {
		// Only ungranted permissions are requested, with request code 0; for example, if CAMERA is
		// granted and one other permission is not, only the second is requested, and if all are
		// granted no request is made.
		List<String> needed = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				needed.add(permission);
			}
		}
		if (!needed.isEmpty()) {
			ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]), 0);
		}
	}

	/** 标题栏返回 */
	public void onBack(View v) {
	}
}
