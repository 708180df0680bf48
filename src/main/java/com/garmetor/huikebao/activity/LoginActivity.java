/*
 * Logs in with phone and password through action 1001. On success it stores id, token, nickname
 * and user_img in SPUtil's user preferences and closes; otherwise it shows the server's msg. Other
 * screens read the stored id and token for their own requests.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.utils.SPUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Sent both as the action parameter and as the what code the result comes back under.
	 */
	private static final int LOGIN = 1001;

	private EditText et_phone;
	private EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the phone is trimmed; the password is sent exactly as typed.
				String phone = et_phone.getText().toString().trim();
				String password = et_password.getText().toString();
				// Either field being empty, with the phone checked after trimming, stops the login
				// before any request.
				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
					showToast("请输入手机号和密码");
					return;
				}
				Map<String, String> map = new HashMap<>();
				map.put("action", LOGIN + "");
				map.put("phone", phone);
				map.put("password", password);
				getData(LOGIN, map, mProgressDialog);
			}
		});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("登录");
	}

	@Override
	public void handleMsg(Message msg) {
		// Any code other than 1001, which here means the 101 error message, shows a generic
		// failure toast.
		if (msg.what != LOGIN) {
			showToast("网络请求失败，请稍后重试");
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if (json.getInt("success") == 1) {
				JSONObject data = json.getJSONObject("data");
				// id and token use getString, which throws if a key is missing, so nothing is
				// saved; nickname and user_img use optString and become empty strings when absent.
				SPUtil.getSPUser(this).edit()
						.putString(SPUtil.id, data.getString("id"))
						.putString(SPUtil.token, data.getString("token"))
						.putString(SPUtil.nickname, data.optString("nickname"))
						.putString(SPUtil.user_img, data.optString("user_img"))
						.apply();
				finish();
			} else {
				showToast(json.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}
}
