/*
 * Sends each request as a form POST with OkHttpUtils and passes the reply to a listener. On
 * success the listener gets a Message whose what is the action and whose obj is the raw text.
 * After that, the reply is checked for the session-expired code, and the login screen is opened if
 * it is found. On any transport error the listener gets a fixed message.
 */
package com.garmetor.huikebao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.garmetor.huikebao.activity.LoginActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.Call;

/**
 * 表单 POST 到 Constant.BASE_URL，结果在主线程回调：what 为 action，obj 为返回内容；失败时 what 为 101
 */
public class HttpRequestUtils {

	public interface HttpResponseListener {
		void onResponse(Message msg);

		void onError(String errorMsg);
	}

	public static void httpRequestData(final int action, Map<String, String> map, final Context context,
			final HttpResponseListener listener) {
		PostFormBuilder builder = OkHttpUtils.post();
		// Every map entry becomes one form field, so the map must already hold the action, the
		// user id, the token and all parameters.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			builder.addParams(entry.getKey(), entry.getValue());
		}
		// BASE_URL is read at call time, so setBaseUrl takes effect from the next request on.
		builder.url(Constant.BASE_URL).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				// The exception itself is dropped, so callers cannot tell a timeout from any other
				// failure.
				listener.onError("网络请求失败，请稍后重试");
			}

			@Override
			public void onResponse(String response) {
				Message msg = Message.obtain();
				msg.what = action;
				msg.obj = response;
				// The listener runs first, so it sees every reply, including ones that then open
				// the login screen.
				listener.onResponse(msg);
				toLoginIfNeeded(context, response);
			}
		});
	}

	/** success 为 2 时需要登录；界面自己已打开登录页时只把它带到前台 */
	private static void toLoginIfNeeded(Context context, String response) {
		try {
			// optInt returns 0 when success is missing, and a reply that is not JSON is ignored by
			// the catch below.
			if (new JSONObject(response).optInt("success") != 2) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Starting an activity from a non-activity context needs NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
