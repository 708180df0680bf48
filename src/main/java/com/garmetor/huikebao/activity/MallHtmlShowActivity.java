/*
 * Shows a mall item's exchange page in a WebView and lets the user pick a quantity and redeem it
 * with card balance and points. onCreate reads the item bean from the intent and fixes the unit
 * price and score, then builds the title, views and WebView and wires the buttons; onResume
 * reloads the user id, token, balance and points from preferences. Plus and minus change count and
 * recompute finalPrice and finalScore through SetData. Commit checks both totals before opening
 * the password popup, whose input is sent as request 3003, and handleMsg turns the JSON reply into
 * a dialog.
 */
package com.garmetor.huikebao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MallInfoDetailBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PayErrorDialog;
import com.garmetor.huikebao.utils.PayPasswordUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ShowDialog;
import com.garmetor.huikebao.view.NormalMyWebView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//商城商品兑换详情

public class MallHtmlShowActivity extends BaseActivity implements
		View.OnClickListener {

	private View parentView;
	private Button btn_reduce;
	private TextView tv_count;
	private TextView tv_price;
	private Button btn_add;
	private Button btn_commit;
	/**
	 * Unit money price as a string, "0" when the bean has none; SetData parses it with BigDecimal,
	 * so it must be a decimal number.
	 */
	private String price;
	/**
	 * Quantity to exchange; starts at 1, minus never takes it below 1, and it is sent as "number"
	 * in pay.
	 */
	int count = 1;
	private ProgressBar progress;
	private TextView txt_title;
	private NormalMyWebView normalMyWebView;
	private String user_id;
	private String token;
	private String myMoney;
	private AlertDialog dialog;
	private MallInfoDetailBean bean;
	/**
	 * Points balance read from preferences in onResume and compared with finalScore on commit.
	 */
	private int jifen;
	private int score;
	/**
	 * finalScore and finalPrice are the totals for the current count; onCreate starts them at the
	 * unit values because count starts at 1.
	 */
	private int finalScore;
	private String finalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(
				R.layout.activity_mall_html_show, null);
		setContentView(parentView);
		// The intent must carry the item under "bean"; price, score, id and name all come from it.
		bean = (MallInfoDetailBean) getIntent().getSerializableExtra("bean");

		// When isTrue rejects need_money, price falls back to "0" so the later Double and
		// BigDecimal parsing still gets a number.
		if (JudgeValueUtil.isTrue(bean.getNeed_money())) {
			price = bean.getNeed_money();
		} else {
			price = "0";
		}
		if (JudgeValueUtil.isTrue(bean.getNeed_score())) {
			// need_score must hold a whole number here, or Integer.valueOf throws.
			score = Integer.valueOf(bean.getNeed_score());
		} else {
			score = 0;
		}
		finalScore = score;
		finalPrice = price;

		// setTitle must run before findId, because findId reads txt_title's text for
		// NormalMyWebView.
		setTitle();
		findId();
		setListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
		// "1111" is used when no user id or token is saved.
		user_id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		myMoney = BaseData.getSPData(this).getString(BaseData.money, "0");// 余额
		// Points are kept as a string and must parse as an int.
		jifen = Integer.valueOf(BaseData.getSPData(this).getString(
				SPUtil.integral, "0"));// 积分
	}

	protected void findId() {

		btn_reduce = (Button) findViewById(R.id.btn_reduce);
		btn_add = (Button) findViewById(R.id.btn_add);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		// The money part appears only for a positive price: price "5", score 100 gives "5元+100积分",
		// price "0" gives "100积分".
		String priceStr = "";
		if (Double.valueOf(price) > 0) {
			priceStr = price + "元+";
		}
		tv_price.setText(priceStr + score + "积分");
		String urlStr = this.getIntent().getStringExtra("HTML_URL");

        String imgUrl = getIntent().getExtras().getString("imgUrl","111");
        WebView webview = (WebView) findViewById(R.id.webview);
		progress = (ProgressBar) this.findViewById(R.id.progress);

		// The title passed here is whatever the layout holds; onReceivedTitle later pushes the
		// page's own title into NormalMyWebView.
		normalMyWebView = new NormalMyWebView(this, txt_title.getText()
				.toString(), urlStr, imgUrl);
		webview.setWebViewClient(normalMyWebView);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				txt_title.setText(title);
				normalMyWebView.setMyTitle(title);
			}

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progress.setProgress(newProgress);
				// The bar is hidden once loading reaches 100 and nothing here shows it again.
				if (newProgress == 100) {
					progress.setVisibility(View.INVISIBLE);
				}
			}
		};
		webview.setWebChromeClient(wvcc);

        WebSettings webSettings1 = webview.getSettings();
        webSettings1.setDefaultTextEncodingName("utf-8");
        webSettings1.setJavaScriptEnabled(true);
        webSettings1.setBlockNetworkImage(false);
        webSettings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.loadUrl(urlStr);
	}

	// 点击事件的处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Money is checked before points, so a user short of both sees only the balance message;
		// kind 1 offers the card screen, kind 2 the points screen. Totals are compared, e.g. count
		// 3 at price 5 needs a balance of at least 15.0.
		case R.id.btn_commit:// 提交兑换信息,提交到服务器
			// 判断余额是否足够
			if (Double.valueOf(myMoney) < Double.valueOf(finalPrice)) {
				showDialog("储值卡余额不足", 1);
			} else if (jifen < finalScore) {
				showDialog("积分不足", 2);
			} else {
				showPayPop(v);
			}
			break;
		case R.id.btn_add:// 加号
			// There is no upper limit on the count.
			count = count + 1;
			SetData(count);
			String priceStr1 = "";
			// After SetData finalPrice is a double's text, so price "5", score 100 and count 3
			// show "15.0元+300积分".
			if (!finalPrice.isEmpty() && Double.valueOf(finalPrice) > 0) {
				priceStr1 = finalPrice + "元+";
			}
			tv_price.setText(priceStr1 + finalScore + "积分");
			tv_count.setText(String.valueOf(count));
			break;
		case R.id.btn_reduce:// 减号
			// At count 1 the totals stay unchanged, but both labels are still redrawn.
			if (count > 1) {
				count = count - 1;
				SetData(count);
			}
			tv_count.setText(String.valueOf(count));
			String priceStr2 = "";
			if (!finalPrice.isEmpty() && Double.valueOf(finalPrice) > 0) {
				priceStr2 = finalPrice + "元+";
			}
			tv_price.setText(priceStr2 + finalScore + "积分");
			break;
		}
	}

	/**
	 * The password popup is laid over parentView; the entered password comes back through the
	 * listener and goes to pay with the inherited mProgressDialog.
	 */
	private void showPayPop(View v) {
		// 弹出密码键盘
		PayPasswordUtil.initPopupWindow(this, parentView, configWindowAlpha());
		PayPasswordUtil.setOnClickListener(new PayPasswordUtil.MyOnClickListener() {
			@Override
			public void OnClickListener(String data) {
				pay(mProgressDialog,data);
			}
		});
	}

	private void pay(ProgressDialog customDialog,String pay_password) {
		// The popup is closed first, and id and token are read again from preferences rather than
		// from the fields set in onResume.
		PayPasswordUtil.popupWindow4.dismiss();
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<String, String>();
		// company_id is fixed to "1", and 3003 is also the request code given to getData.
		map.put("action", "3003");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		map.put("id", bean.getId());// 商品id
		map.put("number", String.valueOf(count));// 商品数量
		map.put("pay_password", pay_password);

		getData(3003, map, customDialog);
	}

	/**
	 * BigDecimal keeps the product exact before it becomes a double, e.g. "0.1" times 3 gives
	 * "0.3"; the score is plain int multiplication.
	 */
	private void SetData(int i) {
		BigDecimal money = new BigDecimal(price);
		BigDecimal allprice = money.multiply(new BigDecimal(i));
		finalPrice = String.valueOf(allprice.doubleValue());
		finalScore = score * i;

	}

	protected void setListener() {

		btn_reduce.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_commit.setOnClickListener(this);

	}

	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void handleMsg(Message msg) {
		try {
			// Messages with what 101 are skipped; every other one must carry a JSON string with
			// "success" and "msg".
			if (msg.what != 101) {
				String data = (String) msg.obj;
				JSONObject jsonObject;
				jsonObject = new JSONObject(data);
				int success = jsonObject.getInt("success");
				String message = jsonObject.getString("msg");
				// 1 is success with an offer to open the coupon list, 2 sends the user to login, 6
				// is a wrong password with a retry that reopens the popup, and any other value
				// shows the server's msg.
				if (success == 1) {
					ShowDialog
							.showDialog1(
									MallHtmlShowActivity.this,
									"兑换成功",
									bean.getGoods_name()
											+ "已经兑换成功(可在“首页-优惠券”中进行查看)，是否立即使用？", 1);
					ShowDialog.setListener(new ShowDialog.OnUseCouponListener() {

						@Override
						public void useCouponClick() {
							Intent intent=new Intent(MallHtmlShowActivity.this,PromotionTicketActivity.class);
							intent.putExtra("type", "1");
							startActivity(intent);
							
						}
					});

				} else if (success == 2) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}else if (success == 6) {// 支付密码错误

					PayErrorDialog.showDialog1(this);
					PayErrorDialog.setOnClickListener(new PayErrorDialog.MyOnClickListener() {

								@Override
								public void OnClickListener(View data) {
									showPayPop(data);

								}

							});
				}else {
					ShowDialog.showDialog1(this, "兑换失败", message, 2);
				}
			}
		} catch (Exception e) {
			ShowDialog.showDialog1(this, "兑换失败", "兑换失败", 2);
			e.printStackTrace();
		}

	};

	public void onBack(View view) {

		super.onBack(view);
		finish();
	}

	/**
	 * id is the message text and i picks where the left button leads; the dialog is kept in a
	 * field so both buttons can dismiss it.
	 */
	private void showDialog(String id, final int i) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_delete, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView message = (TextView) view.findViewById(R.id.message);
		title.setText("提示");
		title.setVisibility(View.INVISIBLE);
		message.setTextSize(20);
		message.setText(id);
		message.setTextColor(getResources().getColor(R.color.orange));

		Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
		Button buttonRight = (Button) view.findViewById(R.id.buttonRight);
		buttonLeft.setTextColor(getResources().getColor(R.color.black));
		buttonRight.setTextColor(getResources().getColor(R.color.black));

		buttonLeft.setText("去看看");
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (i == 1) {
					Intent intent = new Intent(MallHtmlShowActivity.this,
							SaveMoneyCardActivity.class);
					startActivity(intent);
				} else if (i == 2) {
					Intent intent2 = new Intent(MallHtmlShowActivity.this,
							IntegrateActivity.class);
					startActivity(intent2);
				}
				dialog.dismiss();
			}
		});

		buttonRight.setText("知道了");
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.setView(
				view,
				0, // left
				0, // top
				0, // right
				0 // bottom
		);
		dialog.show();
	}
	
	    /**
	     * Returns the activity's window, which showPayPop hands to PayPasswordUtil.
	     */
	    public Window configWindowAlpha()
		{
			Window window = getWindow();

			return window;
		}
	    
}
