/*
 * Displays message replies passed in through the intent. The serialized PopupBean list under extra
 * "list" is turned into MessageRecordInfoBean rows, which MessageRecordAdapter renders in its
 * pop-reply mode. Each row combines the current user's nickname and avatar with one store reply.
 * The conversion must finish before the adapter is created, because the adapter is handed
 * mBossList directly.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.MessageRecordAdapter;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.model.MessageRecordInfoReplyBean;
import com.garmetor.huikebao.model.PopupModel.PopupBean;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class PopBossMsgActivity extends BaseActivity{

	private ListView listView;
	private MessageRecordAdapter adapter;
	private ArrayList<MessageRecordInfoBean> mBossList = new ArrayList<MessageRecordInfoBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_boss_msg);
		findId();
		setListener();
		setTitle();
		// Unchecked cast. The extra must be present, because initData iterates it without a null
		// check.
		List<PopupBean> list = (List<PopupBean>) getIntent().getSerializableExtra("list");
		initData(list);
		// handler comes from BaseActivity. handleMsg here ignores every message.
		adapter = new MessageRecordAdapter(this, mBossList, handler);
		adapter.isPopReply = true;
		listView.setAdapter(adapter);
	}
	private void initData(List<PopupBean> list) {
		// Every row shows the logged-in user's nickname and avatar read from preferences, not data
		// from the bean.
		String name = SPUtil.getSPUser(this).getString(SPUtil.nickname, "");
		String headImgUrl = SPUtil.getSPUser(this).getString(SPUtil.user_img, "");
		for (PopupBean bean : list) {
			MessageRecordInfoBean msg = new MessageRecordInfoBean();
			msg.setStore_name(bean.getMsg_storename());
			msg.setNickname(name);
			msg.setUser_img(headImgUrl);
			// The message time is used as both create time and reply time.
			msg.setCreatetime(bean.getMsg_time());
			msg.setPic_url(bean.getMsg_img());
			msg.setContent(bean.getMsg_my());
			msg.setRe_time(bean.getMsg_time());
			// Voucher titles are joined with "、". A non-empty score is appended as "score积分". For
			// example, titles A and B with score "50" give "A、B、50积分", and no titles give "50积分".
			String vouchers = "";
			for (int i = 0; i < bean.getVouchers().size(); i++) {
				PromotionTiketInfoBean vouchersBean = bean.getVouchers().get(i);
				vouchers += vouchersBean.getTitle();
				if(i != bean.getVouchers().size() - 1){
					vouchers += "、";
				}
			}
			if(bean.getMsg_score() != null && bean.getMsg_score().length() > 0){
				if(vouchers.length() > 0){
					vouchers += "、";
					vouchers += bean.getMsg_score();
					vouchers += "积分";
				}else{
					vouchers += bean.getMsg_score();
					vouchers += "积分";
				}

			}
			msg.setVoucherNames(vouchers);

			MessageRecordInfoReplyBean reply = new MessageRecordInfoReplyBean();
			reply.setContent(bean.getMsg_reply());
			// Each row gets exactly one reply, typed "com", holding the store's reply text.
			reply.setType("com");
			ArrayList<MessageRecordInfoReplyBean> replys = new ArrayList<MessageRecordInfoReplyBean>();
			replys.add(reply);
			msg.setReply(replys);
			
			mBossList.add(msg);
		}
	}
	@Override
	protected void findId() {
		listView = (ListView) findViewById(R.id.listview);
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
		txt_title.setText("留言回复");
	}

	@Override
	public void handleMsg(Message msg) {
		
	}
	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}

}
