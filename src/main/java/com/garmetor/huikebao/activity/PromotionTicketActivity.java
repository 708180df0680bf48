/*
 * Lists the user's coupons of the kind named by the "type" extra. They are fetched once with
 * action 6002 and appended to the list that PromotionTicketAdapter1 draws. Unlike most screens, it
 * also shows the error text of a failed request.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.PromotionTicketAdapter1;
import com.garmetor.huikebao.model.PromotionTiketBean;
import com.garmetor.huikebao.model.PromotionTiketInfoBean;
import com.garmetor.huikebao.utils.SPUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的优惠券：extra "type" 那一类的券
 */
public class PromotionTicketActivity extends BaseActivity {
    private ArrayList<PromotionTiketInfoBean> mList = new ArrayList<>();
    private PromotionTicketAdapter1 mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_ticket);
        setTitle();
        findId();
        Map<String, String> map = new HashMap<>();
        map.put("action", 6002 + "");
        map.put("user_id", SPUtil.getSPUser(this).getString(SPUtil.id, "1111"));
        map.put("token", SPUtil.getSPUser(this).getString(SPUtil.token, "1111"));
        // Passed through unchanged from the starting Intent.
        map.put("type", getIntent().getStringExtra("type"));
        getData(6002, map, mProgressDialog);
    }

    @Override
    protected void findId() {
        mAdapter = new PromotionTicketAdapter1(this, mList);
        ((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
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
        txt_title.setText("我的优惠券");
    }

    @Override
    public void handleMsg(Message msg) {
        // The success flag is read with JSONObject first; Gson parses the full body into
        // PromotionTiketBean only when that flag is 1.
        if (msg.what == 6002) {
            try {
                String data = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getInt("success") == 1) {
                    PromotionTiketBean bean = new Gson().fromJson(data, new TypeToken<PromotionTiketBean>() {
                    }.getType());
                    // Appends rather than replaces; the request runs once per onCreate, so the
                    // list starts empty.
                    mList.addAll(bean.getData());
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast(jsonObject.getString("msg"));
                }
            } catch (Exception e) {
                // Malformed JSON or a missing success field lands here.
                showToast("优惠券获取失败，请稍后重试！");
            }
        } else if (msg.what == 101) {
            // what 101 carries the error text from BaseActivity's onError, which is shown as is.
            showToast((String) msg.obj);
        }
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        finish();
    }
}
