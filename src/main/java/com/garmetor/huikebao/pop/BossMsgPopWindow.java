/*
 * Shows an owner-message popup: it displays the reply text of the first PopupModel.PopupBean in
 * the data list. Its button opens PopBossMsgActivity with the whole list and then closes the
 * popup. The two-argument constructor uses the default pop_win_boss_msg layout, and the other
 * constructor takes a layout of the caller's choice.
 */
package com.garmetor.huikebao.pop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.PopBossMsgActivity;
import com.garmetor.huikebao.model.PopupModel;

import java.util.ArrayList;
import java.util.List;

public class BossMsgPopWindow extends BasePopWindow {
    private TextView titleView;
    private TextView seeTextView;
    private TextView contentView;
    public BossMsgPopWindow(Context context, List data) {
        super(context, R.layout.pop_win_boss_msg, data);

    }

    public BossMsgPopWindow(Context context, int resId,List data) {
        super(context, resId,data);

    }

    @Override
    public void initView() {
        super.initView();
        titleView = (TextView) mContentView.findViewById(R.id.title_text);
        TextView bossMsg = (TextView) mContentView.findViewById(R.id.pop_boss_msg);
        // A null or empty list leaves the message blank instead of reading index 0.
        if (getmDataList()!=null&& getmDataList().size()>0){
            PopupModel.PopupBean bean = (PopupModel.PopupBean) getmDataList().get(0);
            bossMsg.setText(bean.getMsg_reply());
        }else {
            bossMsg.setText("");
        }
        TextView seeBtn = (TextView) mContentView.findViewById(R.id.see_btn);
        seeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<PopupModel.PopupBean> list = new ArrayList<>();
                // The list is copied into an ArrayList because ArrayList is Serializable, which
                // lets putExtra take the Serializable overload; a plain List reference would not
                // match it.
                list.addAll(getmDataList());
                Intent intent = new Intent(mContext, PopBossMsgActivity.class);
                intent.putExtra("list",list);
                mContext.startActivity(intent);
                dismiss();
            }
        });

    }
}
