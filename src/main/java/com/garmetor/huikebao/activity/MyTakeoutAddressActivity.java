/*
 * Lets the user pick a delivery address. It loads the address list with action 4032 and type 1,
 * and shows each entry as contact and phone above the address and house number. A tap returns that
 * LYAddress to the caller under "address" with RESULT_OK. Going back returns without a result.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.model.LYAddressListBean;
import com.garmetor.huikebao.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 外卖收货地址：点选一个地址返回（RESULT_OK，extra "address"）
 */
public class MyTakeoutAddressActivity extends BaseActivity {

    /**
     * Backing list for mAdapter; replaced as a whole on each successful response, so positions
     * always match the rows shown.
     */
    private ArrayList<LYAddress> mList = new ArrayList<>();
    private ArrayAdapter<LYAddress> mAdapter;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_takeout_address);
        setTitle();
        findId();
        setListener();
        Map<String, String> map = new HashMap<>();
        map.put("action", "4032");
        map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
        map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
        map.put("type", "1");
        getData(4032, map, mProgressDialog);
    }

    @Override
    protected void findId() {
        mListView = (ListView) findViewById(R.id.address_list);
        // text1 is the field ArrayAdapter would fill with toString(); getView then overwrites both
        // lines itself.
        mAdapter = new ArrayAdapter<LYAddress>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Example: the first line is the contact, three spaces, then the phone; the second
                // line is the detail address followed directly by the house number with no
                // separator.
                LYAddress address = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(address.getContact() + "   " + address.getTel());
                ((TextView) view.findViewById(android.R.id.text2)).setText(address.getDetail_address() + address.getHouse_number());
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The returned object is the one the tapped row shows; putExtra only accepts it
            // because LYAddress is Serializable or Parcelable.
            setResult(RESULT_OK, new Intent().putExtra("address", mList.get(position)));
            finish();
        });
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("收货地址");
    }

    @Override
    public void handleMsg(Message msg) {
        // Error messages (what 101) are ignored, so a failed request leaves the list empty and
        // shows no message.
        if (msg.what != 4032) {
            return;
        }
        LYAddressListBean bean = new Gson().fromJson((String) msg.obj, new TypeToken<LYAddressListBean>() {
        }.getType());
        if (bean.getSuccess() == 1) {
            // Clearing first makes the list always equal the latest response.
            mList.clear();
            mList.addAll(bean.getAddressList());
            mAdapter.notifyDataSetChanged();
        } else {
            // The failure text comes from the response's msg field.
            showToast(bean.getMsg());
        }
    }

    @Override
    public void onBack(View view) {
        finish();
    }
}
