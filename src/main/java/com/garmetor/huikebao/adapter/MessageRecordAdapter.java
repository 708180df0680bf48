/*
 * Builds each row of a message list from MessageRecordInfoBean: store name, nickname, round
 * avatar, time, text, a picture grid, a nested reply list, an optional voice clip and an inline
 * reply box. The adapter never changes the list itself. Replying and deleting are passed to the
 * Handler given to the constructor as Message objects: what 1016 for a reply and 1017 for a
 * confirmed delete, each with the row position in arg1. Shared state across rows is the last row
 * whose voice button was clicked, so its animation can be reset when another row plays. The public
 * isPopReply flag switches every row between a delete icon and a reply time plus gift line.
 */
package com.garmetor.huikebao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.MessageRecordInfoBean;
import com.garmetor.huikebao.utils.AudioPlayUtils;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 留言列表适配器
 */
public class MessageRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Stored by reference, so getCount and getView read the caller's list directly, and caller
	 * changes appear after notifyDataSetChanged.
	 */
	private ArrayList<MessageRecordInfoBean> list;
	/**
	 * Holds the delete dialog most recently built by showDialog; its button listeners dismiss
	 * through this field, so it is overwritten on each showDialog call.
	 */
	private AlertDialog dialog;
	/**
	 * Row whose voice button was clicked last, or null before any click; used to stop and reset
	 * that row's animation when a different row is clicked.
	 */
	private ViewHolder mLastPlayViewHolder;
	
	/**
	 * Read on every bind, so a change takes effect on rows bound afterwards, for example after
	 * notifyDataSetChanged.
	 */
	public boolean isPopReply = false;

	public MessageRecordAdapter(Context context,
			ArrayList<MessageRecordInfoBean> list, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageRecordInfoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_record_item, parent,
					false);
			viewHolder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			viewHolder.iv_avator = (ImageView) convertView
					.findViewById(R.id.iv_avator);
			viewHolder.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			viewHolder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.gridview = (GridView) convertView
					.findViewById(R.id.gridview);
			viewHolder.listview = (ListView) convertView
					.findViewById(R.id.listview);
			viewHolder.tv_receive = (TextView) convertView
					.findViewById(R.id.tv_receive);
			viewHolder.ll_data = (LinearLayout) convertView
					.findViewById(R.id.ll_data);
			viewHolder.rl_info = (LinearLayout) convertView
					.findViewById(R.id.rl_info);
			viewHolder.btn_send = (Button) convertView
					.findViewById(R.id.btn_send);
			viewHolder.et_content = (EditText) convertView
					.findViewById(R.id.et_content);
			viewHolder.voice_container = (LinearLayout) convertView
					.findViewById(R.id.item_voice_container);
			viewHolder.voice_play = (LinearLayout) convertView
					.findViewById(R.id.item_voice_play);
			viewHolder.voice_animate_img = (ImageView) convertView
					.findViewById(R.id.item_voice_img);
			viewHolder.voice_timetext = (TextView) convertView
					.findViewById(R.id.item_voice_time);
			// The voice image's drawable must be an AnimationDrawable or this cast throws
			// ClassCastException; keeping it in the holder lets playback callbacks drive the same
			// animation.
			viewHolder.animationDrawable = (AnimationDrawable) viewHolder.voice_animate_img
					.getDrawable();
			viewHolder.reply_gift = (TextView) convertView
					.findViewById(R.id.reply_gift);
			viewHolder.reply_time = (TextView) convertView
					.findViewById(R.id.tv_re_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Compared by reference with holder.bean just below, so the reset runs only when a
		// recycled row shows a different message object, not on every rebind.
		final MessageRecordInfoBean bean = list.get(position);
		// 行复用给另一条留言时，收起回复框并停掉上一条的语音动画
		if (viewHolder.bean != bean) {
			viewHolder.bean = bean;
			viewHolder.rl_info.setVisibility(View.GONE);
			viewHolder.tv_receive.setVisibility(View.VISIBLE);
			viewHolder.animationDrawable.stop();
		}
		// Each else branch sets empty text explicitly, so a recycled row never keeps the previous
		// message's values.
		if (JudgeValueUtil.isTrue(bean.getStore_name())) {
			viewHolder.tv_shop_name.setText(bean.getStore_name());
		} else {
			viewHolder.tv_shop_name.setText("");
		}
		if (JudgeValueUtil.isTrue(bean.getNickname())) {
			viewHolder.tv_user_name.setText(bean.getNickname());
		} else {
			viewHolder.tv_user_name.setText("");
		}

		PicasooUtil.setPicBackgroundForCircular(
				context,
				bean.getUser_img(),
				R.drawable.default_avatar, viewHolder.iv_avator);
		if (JudgeValueUtil.isTrue(bean.getCreatetime())) {
			viewHolder.tv_time.setText(bean.getCreatetime());
		} else {
			viewHolder.tv_time.setText("");
		}
		if (JudgeValueUtil.isTrue(bean.getContent())) {
			viewHolder.tv_content.setText(bean.getContent());
		} else {
			viewHolder.tv_content.setText("");
		}

		if (JudgeValueUtil.isTrue(bean.getPic_url())) {
			viewHolder.gridview.setVisibility(View.VISIBLE);
			// Picture URLs arrive as one comma-separated string, so "a.jpg,b.jpg" gives two grid
			// cells; a new MessageRecordPicAdapter is built on every bind.
			String[] pics = bean.getPic_url().split(",");
			MessageRecordPicAdapter adapter = new MessageRecordPicAdapter(
					context, pics);
			viewHolder.gridview.setAdapter(adapter);
		} else {
			viewHolder.gridview.setVisibility(View.GONE);
		}
		
		// 回复 
		if (bean.getReply().size()>0) {
			viewHolder.ll_data.setVisibility(View.VISIBLE);
			viewHolder.listview.setVisibility(View.VISIBLE);
			MessageRecordTextAdapter mAdapter = new MessageRecordTextAdapter(
					context, bean.getReply());
			viewHolder.listview.setAdapter(mAdapter);
			viewHolder.tv_receive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewHolder.et_content.setText("");
					viewHolder.rl_info.setVisibility(View.VISIBLE);
					viewHolder.tv_receive.setVisibility(View.GONE);
					// The rebind keeps the box open, because holder.bean still equals this bean
					// and the reset near the top of getView is skipped.
					notifyDataSetChanged();
				}
			});
		}else{
		   viewHolder.ll_data.setVisibility(View.GONE);
		   viewHolder.listview.setVisibility(View.GONE);
			
		}
		// 设置语音
		if (TextUtils.isEmpty(bean.getAudio())) {
			viewHolder.voice_container.setVisibility(View.GONE);
		} else {
			viewHolder.voice_container.setVisibility(View.VISIBLE);
			String time = bean.getAudioTime();
			// The audio length is a string of seconds; empty becomes "0", and a non-numeric value
			// makes parseInt throw NumberFormatException.
			if(TextUtils.isEmpty(time))
				time = "0";
			// Converted to milliseconds before formatting, e.g. "15" becomes 15000.
			time = TimeUtils.long2String(Integer.parseInt(time) * 1000);
			viewHolder.voice_timetext.setText(time);
			// Frame 2 is the resting frame shown whenever the clip is not playing; every stop path
			// in this adapter returns to it.
			viewHolder.animationDrawable.selectDrawable(2);

			viewHolder.voice_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking a different row first stops the last row's animation and returns it
					// to the resting frame.
					if (mLastPlayViewHolder != null
							&& viewHolder != mLastPlayViewHolder) {
						mLastPlayViewHolder.animationDrawable.stop();
						mLastPlayViewHolder.animationDrawable.selectDrawable(2);
					}

					// A running animation is taken to mean this row is playing, so a second click
					// stops playback instead of starting it again.
					if (viewHolder.animationDrawable.isRunning()) {
						AudioPlayUtils.getInstance().stopAudio();
						viewHolder.animationDrawable.stop();
						viewHolder.animationDrawable.selectDrawable(2);
					} else {
						// Both onStop and onComplete put this row back on its resting frame, so
						// the animation ends when the player ends, not only on a click.
						AudioPlayUtils.getInstance().playAudio(
								bean.getAudio(),
								new AudioPlayUtils.OnPlayingListener() {

									@Override
									public void onStop() {
										viewHolder.animationDrawable.stop();
										viewHolder.animationDrawable
												.selectDrawable(2);
									}

									@Override
									public void onStart() {

									}

									@Override
									public void onComplete() {
										viewHolder.animationDrawable.stop();
										viewHolder.animationDrawable
												.selectDrawable(2);
									}
								});

						viewHolder.animationDrawable.selectDrawable(2);
						viewHolder.animationDrawable.start();
					}
					// Recorded after both branches, so even a click that stops playback becomes
					// the row compared on the next click.
					mLastPlayViewHolder = viewHolder;
				}
			});

		}
		


		viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is captured when the row is bound and is passed along as the
				// Message arg1.
				showDialog(bean.getId(), position);
			}
		});
		viewHolder.btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so input made only of spaces counts as empty and shows the toast
				// instead of sending.
				String contentStr = viewHolder.et_content.getEditableText()
						.toString().trim();
				if (contentStr.equals("")) {
					Toast.makeText(context, "请输入回复内容",
							Toast.LENGTH_SHORT).show();
				} else {
					// The handler gets the message id and reply text in a Bundle as obj, plus the
					// row position in arg1; nothing in the list is updated here.
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					bundle.putString("content", contentStr);

					Message msg = new Message();
					msg.what = 1016;
					msg.obj = bundle;
					msg.arg1 = position;
					handler.sendMessage(msg);
					
					// The reply box closes right away, without waiting for the handler to act.
					viewHolder.tv_receive.setVisibility(View.VISIBLE);
					viewHolder.rl_info.setVisibility(View.GONE);
					notifyDataSetChanged();
				}

			}
		});
		
		
		if(isPopReply){
			viewHolder.iv_delete.setVisibility(View.GONE);
			viewHolder.reply_time.setVisibility(View.VISIBLE);
			viewHolder.reply_time.setText(bean.getRe_time());
			viewHolder.reply_gift.setVisibility(View.VISIBLE);
			// Voucher names are appended after a fixed prefix exactly as the bean returns them.
			viewHolder.reply_gift.setText("赠送:"+bean.getVoucherNames());
		}else{
			viewHolder.iv_delete.setVisibility(View.VISIBLE);
			viewHolder.reply_time.setVisibility(View.GONE);
			viewHolder.reply_gift.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Shows a confirmation dialog for one message; cancel only dismisses, while confirm sends what
	 * 1017 with the id as obj and the position in arg1, then dismisses.
	 */
	private void showDialog(final String id, final int i) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_delete, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView message = (TextView) view.findViewById(R.id.message);
		title.setText("提示");
		message.setText("确定删除这条记录吗");
		Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
		Button buttonRight = (Button) view.findViewById(R.id.buttonRight);
		buttonLeft.setText("取消");
		buttonLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		buttonRight.setText("确认");
		buttonRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = 1017;
				msg.obj = id;
				msg.arg1 = i;
				handler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		// Zero spacing lets the custom layout fill the dialog without the default padding.
		dialog.setView(view, 0, 0, 0, 0);
		// The window exists only after create(), so gravity and width are set between create() and
		// show().
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row; bean records which
	 * message the row last showed.
	 */
	class ViewHolder {
		ImageView iv_delete, iv_avator;
		TextView tv_shop_name, tv_user_name, tv_time, tv_content, tv_receive,voice_timetext,reply_gift,reply_time;
		GridView gridview;
		ListView listview;
		LinearLayout ll_data, rl_info,voice_container,voice_play;
		Button btn_send;
		EditText et_content;
		ImageView voice_animate_img;
		AnimationDrawable animationDrawable;
		MessageRecordInfoBean bean;
	}

}
