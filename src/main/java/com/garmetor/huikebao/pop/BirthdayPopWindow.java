/*
 * Shows a popup telling the user how many vouchers were added to their account, with a list of
 * those vouchers. Tapping a voucher opens PromotionTicketActivity filtered by that voucher's type
 * and closes the popup. The data list must hold PromotionTiketInfoBean items.
 */
package com.garmetor.huikebao.pop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.adapter.PopUpVoucherAdapter;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;

import java.util.List;

public class BirthdayPopWindow extends BasePopWindow {

    private ListView listView;
    private TextView titleView;
    public BirthdayPopWindow(Context context,int resId ,List data) {
        super(context, resId,data);
    }

    @Override
    public void initView() {
        super.initView();
        titleView = (TextView) mContentView.findViewById(R.id.title_text);
        // The count is turned into a string prefix. With three items the title starts with "3".
        // With a null list the prefix is empty, so the title shows no number.
        String s = "";
        if (getmDataList()!=null){
            s += getmDataList().size();
        }
        titleView.setText(s+"张优惠券已放入您的账户中");

        listView = (ListView) mContentView.findViewById(R.id.listview);
        PopUpVoucherAdapter adapter = new PopUpVoucherAdapter(mContext,R.layout.pop_voucher_item,getmDataList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the same list the adapter was given, so the cast assumes
                // every element is a PromotionTiketInfoBean.
                PromotionTiketInfoBean bean = (PromotionTiketInfoBean) getmDataList().get(position);
                Intent intent = new Intent(mContext, PromotionTicketActivity.class);
                intent.putExtra("type",bean.getType());
                mContext.startActivity(intent);

                // The popup is dismissed after the activity start, and that dismissal resets the
                // window alpha through the base listener.
                dismiss();
            }
        });

    }

}
