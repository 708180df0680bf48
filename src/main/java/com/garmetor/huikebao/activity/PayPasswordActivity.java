/*
 * Lets the user set a six-digit payment password after confirming a birthday. The birthday is
 * picked in two popups: first a calendar-type chooser, whose button text becomes birthdayType,
 * then a year/month/day wheel picker that writes "type date" into tv_birthday. The OK button
 * checks the birthday, the password format and the confirmation, then sends action 4009 with the
 * password encrypted by AES128Util. handleMsg reads the reply. The activity closes only when the
 * reply's success field is 1. The shared birthdayType and the wheel fields must be set by the
 * popups before the label-building code and onClick read them.
 */
package com.garmetor.huikebao.activity;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.date.NumericWheelAdapter;
import com.garmetor.huikebao.date.OnWheelScrollListener;
import com.garmetor.huikebao.date.WheelView;
import com.garmetor.huikebao.utils.AES128Util;
import com.garmetor.huikebao.utils.CommonUtil;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ScreenUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPasswordActivity extends BaseActivity implements OnClickListener {

	private EditText et_password;
	private EditText et_password_sure;
	private Button btn_ok;
	/**
	 * tv_date is the live preview label inside the wheel picker and exists only after getDataPick
	 * has inflated it.
	 */
	private TextView tv_birthday, tv_date;
	/**
	 * Current wheel-picker popup. Its dismiss listener resets it to null.
	 */
	private PopupWindow menuWindow;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	/**
	 * Text of the chosen calendar-type button. It prefixes tv_birthday's text and is stripped off
	 * again in onClick. It stays empty until a type is chosen.
	 */
	private String birthdayType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		setTitle();
		findId();
		setListener();
	}

	@Override
	protected void findId() {
		tv_birthday = (TextView) findViewById(R.id.et_birthday);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_sure = (EditText) findViewById(R.id.et_password_sure);
	}

	@Override
	protected void setListener() {
		btn_ok.setOnClickListener(this);
		findViewById(R.id.ll_birthday).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hides the soft keyboard before the popup opens so the keyboard does not
						// cover it.
						HideSoftInputFromWindowUtil
								.hide(PayPasswordActivity.this);
						calendarPopupWindow(v);
					}
				});
		CheckBox cb_hide = (CheckBox) findViewById(R.id.cb_hide);
		CheckBox cb_hide_sure = (CheckBox) findViewById(R.id.cb_hide_sure);
		cb_hide.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means masked: both input type and transformation switch together so the
				// field really shows dots or plain text.
				if (isChecked) {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				} else {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT);
					et_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				}
				et_password.postInvalidate();
				// Changing the input type moves the cursor to the start, so it is put back after
				// the last character.
				CharSequence text = et_password.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
		cb_hide_sure.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_password_sure.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					et_password_sure
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				} else {
					et_password_sure.setInputType(InputType.TYPE_CLASS_TEXT);
					et_password_sure
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				}
				et_password_sure.postInvalidate();
				CharSequence text = et_password_sure.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.change_pay_password);
	}

	@Override
	public void onClick(View v) {
		// Removes the "type " prefix so only the date part, such as 1990-01-01, is validated and
		// sent.
		String birthdayStr = tv_birthday.getText().toString()
				.replace(birthdayType + " ", "").toString().trim();
		String passwordStr = et_password.getEditableText().toString().trim();
		String passwordSureStr = et_password_sure.getEditableText().toString()
				.trim();
		// An untouched field still holds the prompt text, which means no birthday was picked.
		if (birthdayStr.equals("请正确输入注册时的生日")) {
			showToast("请输入您的生日");
		} else if (!passwordStr.matches("[0-9]{6}")) {
			showToast("请输入6位数字支付密码");
		} else if (!passwordSureStr.equals(passwordStr)) {
			showToast("两次输入的密码不一致");
		} else {
			String user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "");
			String token = SPUtil.getSPUser(this).getString(SPUtil.token, "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "4009");
			map.put("user_id", user_id);
			map.put("token", token);
			map.put("company_id", "1");
			// The chosen button text is converted to the server's type code by CommonUtil.
			map.put("birthday_type", CommonUtil.covertCalendarType(birthdayType));
			map.put("birthday", birthdayStr);
			try {
				map.put("aesPassword", AES128Util.encrypt(passwordStr,
						"YOUR_AES_KEY", "YOUR_AES_IV"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The reply arrives later in handleMsg with request code 4009.
			getData(4009, map, mProgressDialog);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// Expects msg.obj to be the raw JSON reply string. Malformed JSON or a missing key is only
		// logged, and the screen stays open.
		String data = (String) msg.obj;
		try {
			JSONObject obj = new JSONObject(data);
			int success = obj.getInt("success");
			String message = obj.getString("msg");
			showToast(message);
			if (success == 1) {
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void calendarPopupWindow(View mView) {
		// The type chooser is width screen minus 40dp and two thirds of the screen high. On a
		// 1080x1920 screen that is 1080 minus 40dp by 1280 px.
		final View calendarView = LayoutInflater.from(context).inflate(
				R.layout.calendar_type, null);
		int screenW = context.getResources().getDisplayMetrics().widthPixels;
		int mwidth = screenW - ScreenUtils.dp2px(context, 40);
		int screenH = context.getResources().getDisplayMetrics().heightPixels;
		final PopupWindow popupWindow = new PopupWindow(calendarView, mwidth,
				screenH * 2 / 3, false);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		final Button btn_type_1 = (Button) calendarView
				.findViewById(R.id.btn_type_1);
		btn_type_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each type button stores its own label, closes this chooser and opens the wheel
				// picker. onshow then restores full window alpha, because the dismiss listener is
				// only attached after showAtLocation.
				birthdayType = btn_type_1.getText().toString().trim();
				popupWindow.dismiss();
				showPopwindow(getDataPick());
				onshow();
			}
		});
		final Button btn_type_2 = (Button) calendarView
				.findViewById(R.id.btn_type_2);
		btn_type_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				birthdayType = btn_type_2.getText().toString().trim();
				popupWindow.dismiss();
				showPopwindow(getDataPick());
				onshow();
			}
		});
		popupWindow.setOutsideTouchable(false);

		popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Dims the activity window to half alpha while the chooser is up. The dismiss listener
		// sets it back to 1.
		configWindowAlpha(0.5f);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				configWindowAlpha(1.0f);
			}
		});
	}

	private void configWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}

	private void showPopwindow(View view) {
		// 创建PopupWindow实例
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 可获焦点
		menuWindow.setFocusable(true);
		// 设置背景框
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		menuWindow.setBackgroundDrawable(dw);
		menuWindow.setAnimationStyle(R.style.AnimIn);
		menuWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				onMyDismiss();
				// Cleared so a later picker gets a fresh window.
				menuWindow = null;
			}
		});
	}

	// 通过滑轮选择时间
	private View getDataPick() {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so it is shifted to 1..12 to match the month wheel.
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		View view = View.inflate(this, R.layout.datepick, null);

		// 年
		year = (WheelView) view.findViewById(R.id.year);
		// Year wheel values run from 1950 to the current year. Index i means year 1950 + i, which
		// every date string below relies on.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1950,
				curYear);
		year.setAdapter(numericWheelAdapter1);
		year.setCyclic(true);// 可循环滚动
		year.addScrollingListener(scrollListener);

		// 月
		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12, "%02d");
		month.setAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		// 日
		day = (WheelView) view.findViewById(R.id.day);
		tv_date = (TextView) view.findViewById(R.id.tv_date);

		// The day wheel starts with the day count of the current month. scrollListener recomputes
		// it once a wheel stops.
		initDay(curYear, curMonth);
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		// Index 40 is 1950 + 40 = 1990, so the picker opens at 1990-01-01.
		year.setCurrentItem(40);
		month.setCurrentItem(0);
		day.setCurrentItem(0);
		String str = (year.getCurrentItem() + 1950) + "-"
				+ (getStringData(month.getCurrentItem() + 1)) + "-"
				+ (getStringData(day.getCurrentItem() + 1));
		String strData = " " + str;
		SpannableStringBuilder style = new SpannableStringBuilder();
		// Builds the preview label: birthdayType in bold italic black, then " yyyy-MM-dd" in
		// black4. With a 2-char type the spans are 0..2 and 2..13.
		int start = 0;
		int end = birthdayType.length();
		style.append(birthdayType);
		style.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, 0);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.black)),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		start = end;
		end = end + strData.length();
		style.append(strData);
		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.black4)),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_date.setText(style);
		Button bt = (Button) view.findViewById(R.id.btn_ok);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = (year.getCurrentItem() + 1950) + "-"
						+ (getStringData(month.getCurrentItem() + 1)) + "-"
						+ (getStringData(day.getCurrentItem() + 1));
				// Writes "type date" back to the form in the exact format onClick strips.
				tv_birthday.setText(birthdayType + " " + str);
				tv_birthday.setTextColor(getResources().getColor(R.color.black));
				menuWindow.dismiss();
				onMyDismiss();
			}
		});

		Button cancel = (Button) view.findViewById(R.id.btn_dissmiss);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				onMyDismiss();
			}
		});

		return view;
	}

	/**
	 * Runs after any of the three wheels stops. It rebuilds the day wheel for the selected year
	 * and month, then refreshes the preview label the same way getDataPick does.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1950;// 年
			Log.i("aaa", "n_year-2-----:" + n_year);
			int n_month = month.getCurrentItem() + 1;// 月
			initDay(n_year, n_month);
			String str = (year.getCurrentItem() + 1950) + "-"
					+ (getStringData(month.getCurrentItem() + 1)) + "-"
					+ (getStringData(day.getCurrentItem() + 1));
			String strData = " " + str;
			SpannableStringBuilder style = new SpannableStringBuilder();
			int start = 0;
			int end = birthdayType.length();
			style.append(birthdayType);
			style.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, 0);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.black)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = end;
			end = end + strData.length();
			style.append(strData);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.black4)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_date.setText(style);
		}
	};

	/**
	 * Zero-pads to two digits: 7 becomes "07", 12 stays "12".
	 */
	public String getStringData(int data) {
		return String.format("%02d", data);
	}

	/**
	 * arg1 is the full year and arg2 the 1-based month. The day wheel is replaced with 1..days in
	 * that month.
	 */
	private void initDay(int arg1, int arg2) {
		day.setAdapter(new NumericWheelAdapter(1, getDay(arg1, arg2), "%02d"));
	}

	/**
	 * Treats any year divisible by 4 as a leap year. For example, 2024 with month 2 gives 29, 2023
	 * gives 28, month 4 gives 30, and month 12 gives 31.
	 */
	private int getDay(int year, int month) {
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		int day;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			if (flag) {
				day = 29;
			} else {
				day = 28;
			}
			break;
		default:
			day = 30;
		}
		return day;
	}

	/**
	 * Resets the window to full opacity.
	 */
	public void onshow() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	// 恢复窗口透明度
	public void onMyDismiss() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Sets the window alpha to bgAlpha, which must be within 0.0 to 1.0.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
}
