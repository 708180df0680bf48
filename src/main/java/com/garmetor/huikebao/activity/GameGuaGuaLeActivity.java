/*
 * Runs a scratch-card game screen. onCreate reads the stored score and requests the game settings
 * (action 2003). handleMsg passes each reply to a parser by its message code, and a settings
 * success calls initViews, which wires up the card, the winners ticker, the chance label and the
 * share button. Starting to scratch checks the remaining chances and the score, then requests a
 * draw (2004), and finishing the scratch shows a dialog built from that draw. Chances and score
 * are kept as decimal strings, and `action` remembers the latest request so that failure code 101
 * is handled for the right one.
 */
package com.garmetor.huikebao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.game.GuaWinDialog;
import com.garmetor.huikebao.game.NotWinDialog;
import com.garmetor.huikebao.game.SharePopupWindow;
import com.garmetor.huikebao.game.XCGuaguakaView;
import com.garmetor.huikebao.model.GameGuaGuaBean;
import com.garmetor.huikebao.model.GameWinBean;
import com.garmetor.huikebao.model.GameWinninglistBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.GameShareUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameGuaGuaLeActivity extends BaseActivity {
	private VerticalTextview verticalTextview;
	private XCGuaguakaView guaguakaView;
	private TextView mChanceView;
	private ScrollView mScrollView;
	private GameGuaGuaBean mGuaGuaBean;
	private GameWinBean mGameWinBean;
	/**
	 * Remaining scratch chances as a decimal string, parsed on every use. It is decremented after
	 * a successful draw and incremented after a successful share.
	 */
	private String mLeftChanceNum;
	/**
	 * User score as a decimal string; the cost of each draw is subtracted from it locally.
	 */
	private String mScore;
	/**
	 * Server message from a failed draw, shown when the scratch completes. It is cleared before
	 * each draw request.
	 */
	private String errorMsg;
	/**
	 * Code of the most recent request (2003 or 2004), read by handleMsg to decide what a 101
	 * failure means.
	 */
	private int action;
	private ImageView bgImgView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_gua_gua_le);
		SharedPreferences pref = BaseData.getSPData(this);
		// The score defaults to "0" when nothing is stored, so a fresh user fails the score check
		// in star.
		String score = pref.getString(BaseData.integral, "0");
		mScore = score;
		mScrollView = (ScrollView) findViewById(R.id.guagua_scrollview);
		setTitle();
		// The card and the label views are only bound in initViews after this request succeeds, so
		// until then guaguakaView and mChanceView are null.
		httpRequestGuaGuaLeData();
		
		
	}
	
	/**
	 * A touch on the card stops the ScrollView from intercepting, so scratch strokes are not taken
	 * as scrolls. Returning false leaves the card to handle the event itself.
	 */
	private void dealScrollViewEventConflict(){
		guaguakaView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mScrollView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}
	
	private void httpRequestGuaGuaLeData(){
		// Falls back to "1111" when no user id or token is stored.
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");// 用户id
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "2003");
		map.put("user_id", id);
		map.put("token", token);
		// The settings request passes the progress dialog; the draw request passes null instead.
		getData(2003, map, mProgressDialog);
		action = 2003;
	}
	
	private void httpRequestGameGuaGuaLeWinData(){
		// Clearing both fields first means that if the draw reply has not arrived, or failed
		// without a message, completion shows "谢谢参与".
		mGameWinBean = null;
		errorMsg = null;
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");// 用户id
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "2004");
		map.put("user_id", id);
		map.put("token", token);
		getData(2004, map, null);
		action = 2004;
	}

	@Override
	public void handleMsg(Message msg) {
		// Code 101 means a request failed. After a draw only the card text changes, while after a
		// settings load a dialog offers a retry through httpRequestGuaGuaLeData.
		if(msg.what == 101){
			if(action == 2004){
				guaguakaView.setmText("谢谢参与");
			}else if(action == 2003){
				AlertDialog.Builder failDialog = new AlertDialog.Builder(GameGuaGuaLeActivity.this);
				failDialog.setTitle("提示");
				failDialog.setMessage("页面加载出错，请重试");
				failDialog.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						httpRequestGuaGuaLeData();
					}
				});
				failDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				failDialog.show();
			}
		}else if(msg.what == 2003){
			handleGuaGauLeDate(msg);
		}else if(msg.what == 2004){
			handleGameGuaGuaLeWinDate(msg);
		}
		
	}

	/**
	 * Handles the settings reply. A success of 1 fills mGuaGuaBean and builds the views, 2 opens
	 * the login screen, and anything else or any JSONException falls back to the 101 retry dialog.
	 */
	private void handleGuaGauLeDate(Message msg) {
		String data = (String) msg.obj;
		try{
			JSONObject jsonObject = new JSONObject(data);
			int success = jsonObject.getInt("success");
			// The value is discarded, but a missing "msg" key throws and so routes the reply to
			// the failure path.
			jsonObject.getString("msg");
			if(success == 1){
				// The value is discarded, but this throws when "data" is not an object, so Gson
				// below only sees object data.
				jsonObject.getJSONObject("data");
				Type type = new TypeToken<GameGuaGuaBean>() {
                }.getType();
                mGuaGuaBean = new Gson().fromJson(jsonObject.getString("data"), type);
                mLeftChanceNum = mGuaGuaBean.getNum();
				// 初始化数据
				initViews();
				Log.i("转盘数据：", data);
			}else if(success == 2){
				// 强制登陆
				Intent intent = new Intent(GameGuaGuaLeActivity.this, LoginActivity.class);
                startActivity(intent);
			}else{
				// 其他失败同网络出错，提示重新加载
				handler.sendEmptyMessage(101);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(101);
		}
	}
	
	private void handleGameGuaGuaLeWinDate(Message msg) {
		String data = (String) msg.obj;
		Log.i("中奖数据：", data);
		try {
			// 解析数据
			JSONObject jsonObject = new JSONObject(data);
            int success = jsonObject.getInt("success");
            String message = jsonObject.getString("msg");
            if (success == 1) {
                jsonObject.getJSONObject("data");
                Type type = new TypeToken<GameWinBean>() {
                }.getType();
                mGameWinBean = new Gson().fromJson(jsonObject.getString("data"), type);
                guaguakaView.setmText(mGameWinBean.getContent());

                // 摇一次值减1
                int num = Integer.parseInt(mLeftChanceNum);
                if (num > 0) {
                    num--;
                    mLeftChanceNum = num + "";
                }
                // For example, score "100" with gold "20" becomes "80". A score of "10" is left
                // unchanged because it is below the cost.
                int score = Integer.parseInt(mScore);
                int gold = Integer.parseInt(mGuaGuaBean.getGold());
                if (score >= Integer.parseInt(mGuaGuaBean.getGold())) {
                    score -= gold;
                    mScore = score + "";
                }

                setChanceText();
            }else{
            	guaguakaView.setmText("谢谢参与");
            	// Kept so that the completion dialog shows the server's reason instead of the
            	// default text.
            	errorMsg = message;
            }
		} catch (JSONException e) {
			guaguakaView.setmText("谢谢参与");
			e.printStackTrace();
		}
	}

	private void initViews() {
		// 滚动广播
		ArrayList<String> titleList = new ArrayList<String>();
		// The ticker shows the content of each entry in the winners list, in order.
		for(GameWinninglistBean bean : mGuaGuaBean.getWinninglist()){
			titleList.add(bean.getContent());
		}
		verticalTextview = (VerticalTextview)findViewById(R.id.verticalTextview);
		verticalTextview.setTextList(titleList);
		verticalTextview.setText(15, 5, Color.rgb(253, 177, 42));
		verticalTextview.setTextStillTime(4000);
		verticalTextview.setAnimTime(200);
		verticalTextview.startAutoScroll();
		// 刮卡
		guaguakaView = (XCGuaguakaView) findViewById(R.id.guaguaka);
		guaguakaView.setActivity(this);
		// star fires when scratching begins and complete fires when it ends. The draw reply
		// therefore arrives between the two, and complete reads whatever it left.
		guaguakaView.setOnCompleteListener(new XCGuaguakaView.OnCompleteListener() {
			
			@Override
			public void complete() {
				// With no draw result, the server's error text is shown if there is one, otherwise
				// "谢谢参与". A result whose winning field is "1" opens the win dialog; any other
				// value opens the not-win dialog with the prize text.
				if(mGameWinBean == null){
					if(errorMsg != null){
						showNotWinDialog(errorMsg);
					}else{
						showNotWinDialog("谢谢参与");
					}
				}else if(Integer.parseInt(mGameWinBean.getWinning()) == 1){
					showWinDialog(mGameWinBean.getContent());
				}else{
					showNotWinDialog(mGameWinBean.getContent());
				}
			}

			@Override
			public void star() {
				// With no chances left, a share already made today (the stored date equals today's
				// "yyyy-MM-dd") ends with "抽奖次数不够了"; otherwise the share popup offers one more
				// chance. With chances left, a score below the cost gives "积分不足", and any other
				// case requests a draw.
				if(Integer.parseInt(mLeftChanceNum) < 1){
					Date date = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					String today = formatter.format(date);
					String shareDay = getSharedPreferences(guaGuaKaShareKey(), 0).getString("date", null);
					if(shareDay != null && shareDay.equals(today)){
						showNotWinDialog("抽奖次数不够了");
					}else{
						showShareView();
					}
				}else{
					Log.i("GuaGuaLe", "还剩余" + mScore + "积分");
					if(Integer.parseInt(mScore) < Integer.parseInt(mGuaGuaBean.getGold())){
						showNotWinDialog("积分不足");
					}else{
						httpRequestGameGuaGuaLeWinData();
					}
					
				}
			}
		});
		mChanceView = (TextView) findViewById(R.id.chanceTextView);
		setChanceText();
		// 标题
		TextView titleView = (TextView) findViewById(R.id.titleTextView);
		titleView.setText(mGuaGuaBean.getName());
		// 规则
		TextView ruleView = (TextView) findViewById(R.id.ruleTextView);
		ruleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRuleDialog();
			}
		});
		// 背景
		bgImgView = (ImageView) findViewById(R.id.gua_bg_view);
		// 分享按钮
		ImageView shareBtn = (ImageView) findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareView();
			}
		});
		
		dealScrollViewEventConflict();
	}
	
	/**
	 * The preference file name includes the user id, so the date of the last share is tracked per
	 * account on the device.
	 */
	private String guaGuaKaShareKey(){
		String userId = SPUtil.getSPUser(GameGuaGuaLeActivity.this).getString(SPUtil.id, "1111");
		return "GuaKaShareKey" + userId;
	}
	
	private void showShareView(){
		final SharePopupWindow pop = new SharePopupWindow(GameGuaGuaLeActivity.this, mGuaGuaBean.getContent());
		pop.showAtLocation(bgImgView, Gravity.TOP, 0, 0);
		pop.setShareListener(new SharePopupWindow.SharePopupListener() {
			@Override
			public void sharePlatform(int idRes) {
				pop.dismiss();
				// Builds the share from the game settings' title, image, link and content, with
				// type "card".
				GameShareUtil shareUtil = new GameShareUtil(GameGuaGuaLeActivity.this, "card", mGuaGuaBean.getSharetitle(), mGuaGuaBean.getShareImg(), mGuaGuaBean.getShareUrl(), mGuaGuaBean.getContent());
				shareUtil.setListener(new GameShareUtil.GameShareListener() {
					@Override
					public void onShareSuccessComplete() {
						// 增加一次抽奖机会
						int num = Integer.parseInt(mLeftChanceNum);
						num++;
						mLeftChanceNum = num + "";
						setChanceText();
						
						Date date = new Date();
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String today = formatter.format(date); 

						SharedPreferences sp = getSharedPreferences(guaGuaKaShareKey(), 0);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("date", today);
						editor.commit();
					}
				});
				
				// Maps the tapped button to a platform name. Other ids share nothing, although the
				// popup has already been dismissed.
				if (idRes == R.id.share_btn_qq) {
					shareUtil.share("qq");
				} else if (idRes == R.id.share_btn_qqkj) {
					shareUtil.share("qqSpace");
				} else if (idRes == R.id.share_btn_wx) {
					shareUtil.share("weixin");
				} else if (idRes == R.id.share_btn_wxpyq) {
					shareUtil.share("circleFriends");
				} else if (idRes == R.id.share_btn_wb) {
					shareUtil.share("weibo");
				}
			}
		});
		// Dismissing the popup resets the card, so a scratch that was blocked in star can be
		// started again.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                guaguakaView.resetView();
            }
        });
	}
	
	/**
	 * Needs mGuaGuaBean and mChanceView, so it may only run after initViews. With frequency 3,
	 * gold 20 and 2 left, the label reads "·每日可刮3次，每次20积分，剩余2次·".
	 */
	private void setChanceText(){
		String chanceText = "·每日可刮" + mGuaGuaBean.getFrequency() + "次，每次" + mGuaGuaBean.getGold() + "积分，剩余" + mLeftChanceNum + "次·";
		mChanceView.setText(chanceText);
	}
	
	private void showRuleDialog(){
		AlertDialog.Builder ruleDialog = new AlertDialog.Builder(GameGuaGuaLeActivity.this);
		View view = LayoutInflater.from(GameGuaGuaLeActivity.this).inflate(R.layout.rule_dailog, null);
		ruleDialog.setTitle("活动规则");
		ruleDialog.setView(view);
		ruleDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		ruleDialog.show();
	}
	
	private void showWinDialog(String content){
		final GuaWinDialog dialog = new GuaWinDialog(GameGuaGuaLeActivity.this);
		dialog.panWinView.setText(content);
		dialog.show();
		dialog.panCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Closing the result resets the card for another round; the not-win dialog below
				// does the same.
				guaguakaView.resetView();
			}
		});
	}
	
	private void showNotWinDialog(String content){
		final NotWinDialog dialog = new NotWinDialog(GameGuaGuaLeActivity.this);
		dialog.setType(2);
		dialog.titleView.setText(content);
		dialog.show();
		dialog.knowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				guaguakaView.resetView();
			}
		});
	}

	@Override
	protected void findId() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("刮  奖");
	}
	public void onBack(View v) {
		// Runs the base back handling and then closes this screen.
		super.onBack(v);
		super.finish();
	}

}
