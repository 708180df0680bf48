/*
 * Shows the user's message records, loaded once when the view is created, and carries out the
 * reply and delete actions that the list adapter posts to handler. All three actions go through
 * request, which adds action, user id and token to the map. When the success flag is 1, request
 * runs the given callback and then refreshes the adapter. list is the same instance the adapter
 * holds, so it is only cleared and refilled, never replaced.
 */
package com.garmetor.huikebao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.BaseActivity;
import com.garmetor.huikebao.adapter.MessageRecordAdapter;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.model.MessageRecordInfoReplyBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.SPUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 留言记录：给商家的留言，可回复商家，可删除
 */
public class MessageRecordFrag extends Fragment {
	private ArrayList<MessageRecordInfoBean> list = new ArrayList<>();
	private MessageRecordAdapter adapter;

	/** 适配器发来的回复（1016）和删除（1017）：交给服务器，成功后改列表 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// msg.arg1 is the row index. For 1016, msg.obj is a Bundle with id and content; for
			// 1017, it is the message id as a String.
			final int row = msg.arg1;
			Map<String, String> map = new HashMap<>();
			if (msg.what == 1016) {
				final Bundle bundle = (Bundle) msg.obj;
				map.put("id", bundle.getString("id"));
				map.put("content", bundle.getString("content"));
				request(1016, map, new OnSuccess() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						MessageRecordInfoReplyBean reply = new MessageRecordInfoReplyBean();
						reply.setContent(bundle.getString("content"));
						// Marks the new reply as the user's own, so it does not carry the "com"
						// type used for store replies.
						reply.setType("user");
						// The reply is added locally only after the server accepts it, which
						// avoids a second fetch; the adapter refresh in request then shows it.
						list.get(row).getReply().add(reply);
					}
				});
			} else if (msg.what == 1017) {
				map.put("id", (String) msg.obj);
				request(1017, map, new OnSuccess() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						list.remove(row);
					}
				});
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_system_message, container, false);
		ListView listview = (ListView) view.findViewById(R.id.listview);
		adapter = new MessageRecordAdapter(getActivity(), list, handler);
		listview.setAdapter(adapter);
		request(5002, new HashMap<String, String>(), new OnSuccess() {
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception {
				ArrayList<MessageRecordInfoBean> data = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),
						new TypeToken<ArrayList<MessageRecordInfoBean>>() {
						}.getType());
				list.clear();
				list.addAll(data);
			}
		});
		return view;
	}

	/** 以当前用户请求 action；成功时交给 onSuccess 并刷新列表，否则提示 */
	private void request(int action, Map<String, String> map, final OnSuccess onSuccess) {
		final BaseActivity activity = (BaseActivity) getActivity();
		// Writes into the caller's map. The stored user id and token each fall back to a fixed
		// default string when missing.
		map.put("action", action + "");
		map.put("user_id", SPUtil.getSPUser(activity).getString(SPUtil.id, "1111"));
		map.put("token", SPUtil.getSPUser(activity).getString(SPUtil.token, "1111"));
		HttpRequestUtils.httpRequestData(action, map, activity, new HttpRequestUtils.HttpResponseListener() {
			@Override
			public void onResponse(Message msg) {
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					if (jsonObject.getInt("success") == 1) {
						onSuccess.onSuccess(jsonObject);
						// Runs after onSuccess so that the list changes made there are drawn.
						adapter.notifyDataSetChanged();
					} else {
						activity.showToast(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					// Any exception, whether from JSON parsing, Gson or the callback, ends in the
					// same generic toast.
					activity.showToast("留言获取失败，请稍后重试！");
				}
			}

			@Override
			public void onError(String errorMsg) {
				activity.showToast(errorMsg);
			}
		});
	}

	private interface OnSuccess {
		/**
		 * Declared to throw so callbacks can parse JSON without their own try blocks; request
		 * catches whatever they throw.
		 */
		void onSuccess(JSONObject jsonObject) throws Exception;
	}
}
