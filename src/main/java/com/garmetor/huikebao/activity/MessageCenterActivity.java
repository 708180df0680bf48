/*
 * Shows the user's messages under two tabs, system messages and message records, each a fragment
 * placed in the frame container. findId opens the system tab first; each tab click recolours both
 * labels, moves the red marker and replaces the fragment in frame. handleMsg does nothing here.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.fragment.MessageRecordFrag;
import com.garmetor.huikebao.fragment.SystemMessageFrag;

//我的消息

public class MessageCenterActivity extends BaseActivity{
	
	private TextView tv_system_message,tv_liuyan_jilu;
	private RelativeLayout rl_system_message,rl_liuyan_jilu;
	private FrameLayout frame;
	private View view_red_1,view_red_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		
		setTitle();
		findId();
		setListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void findId() {
		
		frame = (FrameLayout) findViewById(R.id.frame);
		tv_system_message = (TextView) findViewById(R.id.tv_system_message);
		tv_liuyan_jilu = (TextView) findViewById(R.id.tv_liuyan_jilu);
		rl_system_message = (RelativeLayout)findViewById(R.id.rl_system_message);
		rl_liuyan_jilu = (RelativeLayout)findViewById(R.id.rl_liuyan_jilu);
		view_red_1 = findViewById(R.id.view_red_1);
		view_red_2 = findViewById(R.id.view_red_2);


		// The system message tab is shown when the screen opens, matching the layout's initial tab
		// state.
		SystemMessageFrag systemMessageFrag = new SystemMessageFrag();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frame, systemMessageFrag)
				.show(systemMessageFrag)
				.commit();
	

	}
	@Override
	protected void setListener() {
		// Each tab swaps the text colour and the red marker, and shows its own fragment in frame.
		rl_system_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					tv_system_message.setTextColor(getResources().getColor(R.color.orange2));
					tv_liuyan_jilu.setTextColor(getResources().getColor(R.color.black));
					view_red_1.setVisibility(View.VISIBLE);
					view_red_2.setVisibility(View.INVISIBLE);
					// A new fragment instance replaces the current one on every click, even when
					// that tab is already selected, so its content is built again.
					getSupportFragmentManager().beginTransaction().replace(R.id.frame, new SystemMessageFrag()).commit();

				
			}
		});
		rl_liuyan_jilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					tv_liuyan_jilu.setTextColor(getResources().getColor(R.color.orange2));
					tv_system_message.setTextColor(getResources().getColor(R.color.black));
					view_red_1.setVisibility(View.INVISIBLE);
					view_red_2.setVisibility(View.VISIBLE);
					getSupportFragmentManager().beginTransaction().replace(R.id.frame, new MessageRecordFrag()).commit();

				
			}
		});
	}
	@Override
	protected void setTitle() {
		RelativeLayout rl_left=(RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("我的消息");
		txt_title.setVisibility(View.VISIBLE);
		}
	/**
	 * Left empty; any message passed here is ignored.
	 */
	@Override
	public void handleMsg(Message msg) {

	}
	/**
	 * Runs the base back handling, then closes this screen.
	 */
	public void onBack(View view){
		
		super.onBack(view);
		finish();
		
	}
}
