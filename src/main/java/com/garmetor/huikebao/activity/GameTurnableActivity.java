/*
 * Runs a prize-wheel screen: it loads the wheel setup with request 2001, draws a prize with
 * request 2002, and shows the outcome in dialogs. handleGameDate parses the page data, builds the
 * views and sets the remaining-chance count; the score comes from the launching Intent. A spin in
 * rotation checks chances and score, starts the animation and music, then asks for the draw.
 * handleGameWinDate stops the wheel on the won slot, or at -1 on failure, no sooner than three
 * seconds after the request. When RotatePan stops it calls endAnimation, which shows a dialog
 * chosen from mGameWinBean, or mErrorMsg when that is null. A successful share adds a chance and
 * stores today's date; after that, rotation shows the out-of-chances dialog instead of offering
 * the share panel again that day.
 */
package com.garmetor.huikebao.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.game.LuckPanLayout;
import com.garmetor.huikebao.game.NotWinDialog;
import com.garmetor.huikebao.game.PanWinDialog;
import com.garmetor.huikebao.game.RotatePan;
import com.garmetor.huikebao.game.SharePopupWindow;
import com.garmetor.huikebao.game.Util;
import com.garmetor.huikebao.model.GameTurnListBean;
import com.garmetor.huikebao.model.GameTurnableBean;
import com.garmetor.huikebao.model.GameWinBean;
import com.garmetor.huikebao.model.GameWinninglistBean;
import com.garmetor.huikebao.utils.GameShareUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/* 
 * 转盘游戏
 */
public class GameTurnableActivity extends BaseActivity implements RotatePan.AnimationEndListener {
	
	VerticalTextview verticalTextview;
	TextView ruleView;
	
	private LuckPanLayout luckPanLayout;
	private RotatePan rotatePan;
	private TextView changeTextView;
	private ImageView goBtn;
	private ImageView bgImgView;
	/**
	 * Null until page data parses; its turn list, cost and winning list drive the wheel, the label
	 * and the ticker.
	 */
	private GameTurnableBean mTurnableBean;
	/**
	 * Result of the current draw; cleared before each spin so a null here means the draw request
	 * failed.
	 */
	private GameWinBean mGameWinBean;
	/**
	 * Kept as a string and parsed on each check; it drops by one per draw and rises by one per
	 * successful share.
	 */
	private String mLeftChanceNum;
	private PopupWindow mPopWindow;
	private String mErrorMsg;
	/**
	 * Parsed with Integer.parseInt on every spin, so the launcher must pass a numeric string.
	 */
	private String mScore;
	private MediaPlayer mediaPlayer;
	public static final String SCORE = "score"; //积分的Intent参数名
	
	
	/**
	 * The score travels as a String extra under SCORE and is read back in onCreate.
	 */
	static public void startGameTurnableActivity(Activity activity, String score){
		Intent intent = new Intent(activity, GameTurnableActivity.class);
		intent.putExtra(SCORE, score);
		activity.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_turnable);
		// The wheel, chance label and buttons are looked up in initViews only once this request's
		// data has parsed, so they stay null until then.
		httpRequestGameData();
		findId(); 
		setTitle();
		mScore = getIntent().getStringExtra(SCORE);
	}
	/**
	 * Reads the user id and token from the user preferences and sends action 2001; the reply
	 * arrives in handleMsg with what 2001.
	 */
	private void httpRequestGameData(){
		String id = SPUtil.getSPUser(this).getString(SPUtil.id,"1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token,"1111");
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("action", "2001");
		mapParams.put("user_id",id);
		mapParams.put("token",token);
		getData(2001, mapParams, mProgressDialog);
	}

	private void httpRequestGameWinData(){
		// Timestamp used by handleGameWinDate to keep the spin running for at least three seconds.
		httpStartDate = new Date();

		String id = SPUtil.getSPUser(this).getString(SPUtil.id,"1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token,"1111");
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("action", "2002");
		mapParams.put("user_id",id);
		mapParams.put("token",token);
		// Unlike the page request, this passes null instead of mProgressDialog.
		getData(2002, mapParams, null);
	}
	
	
	
	@Override
	protected void setListener() {
		
	}
	
	@Override
	public void handleMsg(Message msg) {
		if(msg.what == 101){
			// Message 101 stops the wheel with the same -1 index used for a failed draw. A failed
			// page load (2001) comes before the wheel is looked up, and leaves the page empty.
			if(rotatePan != null){
				rotatePan.startRotate(-1);
			}
		}else if(msg.what == 2001){//转盘数据
			handleGameDate(msg);
		}else if(msg.what == 2002){//中奖数据
			handleGameWinDate(msg);
		}
		
	}
	
	private void handleGameDate(Message msg){
		String data = (String) msg.obj;

		try {
			
			JSONObject jsonObject  = new JSONObject(data);
			int success = jsonObject.getInt("success");
			// These lookups return values that are ignored; they throw JSONException when "msg" is
			// missing or "data" is not an object, before Gson runs.
			jsonObject.getString("msg");
			
			if(success == 1){
				jsonObject.getJSONObject("data");
				Type type = new TypeToken<GameTurnableBean>(){}.getType();
				Gson gson = new Gson();
				mTurnableBean = gson.fromJson(jsonObject.getString("data"), type);
				mLeftChanceNum = mTurnableBean.getNum();
				initViews();
				Log.i("转盘数据：", data);
				
			}else if(success == 2){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
		}
		
	}
	private void handleGameWinDate(Message msg){
		String data = (String) msg.obj;
		Log.i("中奖数据：", data);
		try {
			
			JSONObject jsonObject  = new JSONObject(data);
			int success = jsonObject.getInt("success");
			jsonObject.getString("msg");
			
			if(success == 1){
				jsonObject.getJSONObject("data");
				Type type = new TypeToken<GameWinBean>(){}.getType();
				Gson gson = new Gson();
				mGameWinBean = gson.fromJson(jsonObject.getString("data"), type);
				
				//当前时间
				Date nowDate = new Date();
				//从开始请求到服务器返回数据之间的时间差
				long l = nowDate.getTime() - httpStartDate.getTime();
				
				if(l < 3000 && l > 0){//时间不足3秒时,
					new Handler().postDelayed(new Runnable(){

			            @Override
			            public void run() {//执行动画
			            	dealWinData();
			            }
			        }, 3000-l);
				}else{//执行动画
					dealWinData();
				}
				
				
			}else if(success == 2){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				// The wheel stops as on a failed draw.
				mErrorMsg = "请先登录";
				rotatePan.startRotate(-1);
			}else{
				mErrorMsg = "很遗憾~继续努力哟";
				rotatePan.startRotate(-1);
			}
			
		} catch (Exception e) {
			
			// Also catches number-parse errors from dealWinData when it is called directly rather
			// than posted.
			rotatePan.startRotate(-1);
			mErrorMsg = "很遗憾~继续努力哟";
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Finds the wheel slot whose id equals the won id as integers, so "05" and "5" match. If no
	 * slot matches, giftIndex stays -1; endAnimation then shows the content from the win data.
	 */
	private void dealWinData(){
		int giftIndex = -1;
		for(int i=0;i<mTurnableBean.getTurnlist().size();i++){
			GameTurnListBean bean = mTurnableBean.getTurnlist().get(i);
			if(Integer.parseInt(bean.getId()) == Integer.parseInt(mGameWinBean.getId())){
				giftIndex = i;
				break;
				}
			}
			rotatePan.startRotate(giftIndex);
			
			//剩余次数减1
			int n = Integer.parseInt( mLeftChanceNum);
			// The local count never goes below zero.
			if(n > 0){
				n -- ;
				mLeftChanceNum = "" + n;
				}
			//积分减去消耗
			int i = Integer.parseInt(mScore);
			// The cost is taken off only when the score covers it; otherwise the score is left as
			// it was.
			if( i >= Integer.parseInt(mTurnableBean.getXiaohao())){
				i -=Integer.parseInt(mTurnableBean.getXiaohao());
				mScore = "" + i;
			}
			//更新界面
			updateChanceViewText();
	}
	
	/**
	 * Called once page data parses. Fills the title, wheel, ticker and chance label from
	 * mTurnableBean and wires the rule and share buttons.
	 */
	void initViews(){
		
		/**********设置标题渐变色******/
		TextView titleView = (TextView)findViewById(R.id.title_view);
		titleView.setText(mTurnableBean.getName());
		// The gradient runs vertically from the top of the text to one text-size down; CLAMP
		// repeats the edge colours beyond that.
		LinearGradient mLinearGradient = new LinearGradient(
				0.f, 0.f,
				0.f, titleView.getPaint().getTextSize(),
				Color.rgb(253, 243, 172), Color.rgb(241, 181, 65),
	            Shader.TileMode.CLAMP
				);
		titleView.getPaint().setShader(mLinearGradient);
		
		
		bgImgView = (ImageView) findViewById(R.id.game_bg_view);
		luckPanLayout = (LuckPanLayout) findViewById(R.id.luckpan_layout);
		luckPanLayout.startLuckLight();
		
		rotatePan = (RotatePan) findViewById(R.id.rotatePan);
		rotatePan.setAnimationEndListener(this);
		rotatePan.setmTurnList(mTurnableBean.getTurnlist());
		
		goBtn = (ImageView) findViewById(R.id.go);
		
		//获取主页面的宽和高,调整转盘大小和go按钮位置
		luckPanLayout.post(new ReLayoutRunnable());
		
		//获得中奖滚动数据
		ArrayList<String> titleList = new ArrayList<String>();
		// Each winning-list entry becomes one ticker line, held for 4000 ms with a 200 ms scroll
		// between lines.
		for(GameWinninglistBean bean:mTurnableBean.getWinninglist()){
			titleList.add(bean.getContent());
		}
		verticalTextview = (VerticalTextview) findViewById(R.id.verticalTextview);
		verticalTextview.setTextList(titleList);
		verticalTextview.setText(15, 5, Color.rgb(253, 177, 42));
		verticalTextview.setTextStillTime(4000);
		verticalTextview.setAnimTime(200);
		verticalTextview.startAutoScroll();
		changeTextView = (TextView) findViewById(R.id.chance);
		updateChanceViewText();
		
		ruleView = (TextView) findViewById(R.id.rule);
		ruleView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showRuleDialog();
			}
		});
		
		ImageView shareBtn = (ImageView) findViewById(R.id.share_btn);
		shareBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showShareView();
			}
		});
	}
	
	//获取记录当天分享日期的SharedPreferences名
	private String turnableKey(){
		String userId = SPUtil.getSPUser(this).getString(SPUtil.id,"1111");
		return "turnableKey"+userId;
	}
	/**
	 * Also reachable from the share button at any time, not only when chances run out.
	 */
	private void showShareView(){
		final SharePopupWindow pop = new SharePopupWindow(this,mTurnableBean.getContent());
		pop.showAtLocation(bgImgView, Gravity.TOP, 0, 0);
		pop.setShareListener(new SharePopupWindow.SharePopupListener(){
			@Override
			public void sharePlatform(int id) {
				pop.dismiss();
				final GameShareUtil shareUtil = new GameShareUtil(
						GameTurnableActivity.this, "turn", 
						mTurnableBean.getSharetitle(),
						mTurnableBean.getShareImg(),
						mTurnableBean.getShareUrl(),
						mTurnableBean.getContent());
				
				shareUtil.setListener(new GameShareUtil.GameShareListener(){
					@Override
					public void onShareSuccessComplete() {
						//剩余次数加1
						int n = Integer.parseInt( mLeftChanceNum);
							// There is no upper bound here; each successful share adds one chance.
							n++;
							mLeftChanceNum = "" + n;
							updateChanceViewText();
							//记录一天只能分享一次
							Date nowDate = new Date();
							SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
							String nowDateStr = timeFormat.format(nowDate);
							SharedPreferences sp = getSharedPreferences(turnableKey(),MODE_PRIVATE); 
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("date", nowDateStr);
							// commit writes synchronously, so the date is stored before the next
							// rotation check reads it.
							editor.commit();
						
					}});
				// Maps the tapped button to a platform name for GameShareUtil; an id not listed
				// shares nothing, though the panel is already dismissed.
				switch( id ){
					case R.id.share_btn_qq:
						shareUtil.share("qq");
						break;
					case R.id.share_btn_qqkj:
						shareUtil.share("qqSpace");
						break;
					case R.id.share_btn_wx:
						shareUtil.share("weixin");
						break;
					case R.id.share_btn_wxpyq:
						shareUtil.share("circleFriends");
						break;
					case R.id.share_btn_wb:
						shareUtil.share("weibo");
						break;
				}
			}
		});
		// Dismissing the panel resets the wheel and stops the music, the same cleanup the result
		// dialogs do.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				rotatePan.resetView();
				if(mediaPlayer != null){
					mediaPlayer.stop();
				}
			}
			
		});
	}
	/**
	 * Builds the label from getCishu(), getXiaohao() and mLeftChanceNum; changeTextView must
	 * already be set, so this runs only after initViews.
	 */
	private void updateChanceViewText(){
		String text = "每日可转"+mTurnableBean.getCishu()+"次，每次"+mTurnableBean.getXiaohao()+"积分，剩余"
				+mLeftChanceNum +"次";
		changeTextView.setText(text);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Null until page data parses, so resuming before then does nothing.
		if (verticalTextview != null) {
			verticalTextview.startAutoScroll();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(verticalTextview != null)
		verticalTextview.stopAutoScroll();
	}
	
	
	private Date httpStartDate;
	
	
	/**
	 * 开始摇奖
	 * @param v
	 */
	public void rotation(View v) {
		
		// Without a connection the tap does nothing.
		if(isConnected()){
			// With no chances left, the share panel is offered unless a share already succeeded
			// today, judged by comparing yyyy-MM-dd strings.
			if(Integer.parseInt(mLeftChanceNum) <= 0){
				Date nowDate = new Date();
				SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
				String nowDateStr = timeFormat.format(nowDate);
				String shareDateStr = getSharedPreferences(turnableKey(),MODE_PRIVATE).getString("date",null);
				if(shareDateStr != null && shareDateStr.equals(nowDateStr)){
					
					showNotWinDialog("抽奖次数不够了");
				}else{
					showShareView();
				}

			}else if(Integer.parseInt(mScore) < Integer.parseInt(mTurnableBean.getXiaohao())){
				showNotWinDialog("当前积分不足");
			}else{
				//播放音乐
				if(mediaPlayer == null) {
					mediaPlayer = MediaPlayer.create(this, R.raw.turnablem);
				} 
				// stop then prepare rewinds the track so each spin plays it from the start; a
				// player fresh from create is already prepared, and stop is allowed in that state.
				mediaPlayer.stop();
				try {
					mediaPlayer.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mediaPlayer.start();
				
				mGameWinBean = null;
				// The wheel starts spinning before the draw request is sent; the reply later picks
				// where it stops.
				rotatePan.satrtAnimate();
				luckPanLayout.setDelayTime(100);
				// The go button stays disabled until one second after the wheel stops, so a second
				// draw cannot start mid-spin.
				goBtn.setEnabled(false);
				httpRequestGameWinData();
			}
			
		}
		
		
	}
	
	/**
	 * 转盘动画结束
	 */
	@Override
	public void endAnimation(int position) {
		
		new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	goBtn.setEnabled(true);
	        }
	    }, 1000);
		// Restores the light delay of 500 that rotation lowered to 100 for the spin.
		luckPanLayout.setDelayTime(500);
		GameTurnListBean giftBean = null;
		for(int i=0;i<mTurnableBean.getTurnlist().size();i++){
				GameTurnListBean bean = mTurnableBean.getTurnlist().get(i);
				// With no draw result the loop exits at once and giftBean stays null.
				if(mGameWinBean == null){
					break;
				}
				if(Integer.parseInt(bean.getId()) == Integer.parseInt(mGameWinBean.getId())){
					giftBean = bean;
					break;
					}
				}
		
		//显示弹层（奖品不在转盘上时用中奖数据里的内容）
		if(mGameWinBean != null && Integer.parseInt(mGameWinBean.getWinning()) == 1){//中奖
			String info = "奖品已放在'首页-优惠券'中,请查收";
			// Status 4 picks the points-card message; any other status keeps the coupon message.
			if(Integer.parseInt(mGameWinBean.getStatus()) == 4){
				info = "奖品已放在'首页-积分卡'中,请查收";
			}
			showWinDialog(giftBean != null ? giftBean.getContent() : mGameWinBean.getContent(),info);
		}else if(mGameWinBean != null && Integer.parseInt(mGameWinBean.getWinning()) != 1){
			showNotWinDialog(giftBean != null ? giftBean.getContent() : mGameWinBean.getContent());
		}else{//请求失败
			showNotWinDialog(mErrorMsg);
		}
	}
	
	/**
	 * 弹出中奖框
	 */
	private void showWinDialog(String title,String info){
		final PanWinDialog dialog = new PanWinDialog(this);
		dialog.panWinView.setText(title);
		dialog.infoTextView.setText(info);
		dialog.show();

		dialog.panCloseBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				rotatePan.resetView();
				if(mediaPlayer != null){
					mediaPlayer.stop();
				}
			}
		});
	}
	/**
	 * 没有中奖框
	 */
	private void showNotWinDialog(String title){
		final NotWinDialog dialog = new NotWinDialog(this);
		dialog.titleView.setText(title);
		dialog.show();

		dialog.knowView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				rotatePan.resetView();
				if(mediaPlayer != null){
					mediaPlayer.stop();
				}
			}
		});
	}
	/**
	 * 显示活动规则
	 */
	private void showRuleDialog(){
		// The rule text comes from the inflated rule_dailog layout; the button only dismisses.
		AlertDialog.Builder ruleDialog = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.rule_dailog, null);
		ruleDialog.setTitle("活动规则");
		ruleDialog.setView(view);
		ruleDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ruleDialog.show();
	}
	
	/**
	 * Example: on a 1080 x 1920 window where 10 dp gives 30 px and 28 dp gives 84 px, the outer
	 * layout becomes 1080 - 60 = 1020 square, the wheel 1020 - 168 = 852, and backHeight is 510.
	 */
	private class ReLayoutRunnable implements  Runnable{

		@Override
		public void run() {
			int a = 0;
			int height = getWindow().getDecorView().getHeight();
			int width = getWindow().getDecorView().getWidth();
			int MinValue = Math.min(width, height);
			
			//设置转盘外覆盖层布局大小
			a = MinValue - (Util.dip2px(GameTurnableActivity.this, 10) * 2);
			int backHeight = a/2;
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) luckPanLayout.getLayoutParams();
			lp.width = a;
			lp.height = a;
			luckPanLayout.setLayoutParams(lp);
			
			//设置转盘本身布局
			a = a - (Util.dip2px(GameTurnableActivity.this, 28) * 2);
			lp = (RelativeLayout.LayoutParams) rotatePan.getLayoutParams();
			lp.height = a;
			lp.width = a;
			rotatePan.setLayoutParams(lp);

			//根据底板尺寸,改变go按钮的位置
			lp = (RelativeLayout.LayoutParams) goBtn.getLayoutParams();
			// Moves the go button down by half the outer layout's side, then up by half its own
			// height; the change is added to the margin it already has.
			lp.topMargin += backHeight;
			lp.topMargin -= goBtn.getHeight()/2;
			goBtn.setLayoutParams(lp);
		}
	}
	
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Releases the player if onBack has not already done so.
	        if(mediaPlayer != null){
	        	mediaPlayer.release();
	        	mediaPlayer = null;
	        }
	    }
	
	
	
	/****************基本设置，点击事件等**********/
	@Override
	protected void findId() {
		
	}
	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) this.findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) this.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("幸运大转盘");
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by onBack; returning false follows finish, so the key is not passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack(null);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onBack(View view) {
		super.onBack(view);
		// The player is released here and in onDestroy; after release it is recreated on the next spin.
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			// Detaching the listener keeps a late animation end from calling endAnimation on the
			// finishing screen.
			rotatePan.setAnimationEndListener(null);
		}
		finish();
		
	}
	
}
