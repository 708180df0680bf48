/*
 * Lets the user pick one coupon for a scan-to-pay order and returns it to the calling screen.
 * onCreate builds the title bar and list, then requests coupons for the storeId and money extras.
 * The reply arrives in handleMsg, which appends the parsed coupons to mList, the same list the
 * adapter shows. Tapping a coupon whose useable field is "1" records selectIndex, highlights it
 * and enables the confirm button, which returns that coupon under the "bean" extra. The "不使用券"
 * title action returns the same result code 2 with no extra, so only the presence of "bean" tells
 * the two outcomes apart.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫一扫支付   选择优惠券
 */
public class QRSelectCouponActivity extends BaseActivity {
    private ListView mListView;
    private PromotionTicketAdapter1 mAdapter;
    private int selectIndex = -1;//选择的序号

    private TextView mSureText;

    /**
     * The adapter is given this same list, so appending here and then calling notifyDataSetChanged
     * is how fetched coupons reach the ListView.
     */
    private ArrayList<PromotionTiketInfoBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrselect_coupon);
        setTitle();
        findId();
        String storeId = getIntent().getStringExtra("storeId");
        httpRequestCoupons(storeId);
    }

    /**
     * 设置Title
     */
    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("选择优惠券");
        TextView rightText = (TextView) findViewById(R.id.txt_right);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("不使用券");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty intent with the same result code as a real selection; the missing bean
                // extra is what means no coupon.
                Intent intent = new Intent();
                setResult(2, intent);
                finish();
            }
        });
    }

    @Override
    protected void findId() {
        mListView = (ListView) findViewById(R.id.coupon_listview);
        //选择优惠券
        mSureText = (TextView) findViewById(R.id.coupon_sure_tv);
        // Enabled only once a usable coupon is tapped, and nothing in this class disables it
        // again.
        mSureText.setEnabled(false);
        mAdapter = new PromotionTicketAdapter1(this, mList);
        //设置为扫一扫选择优惠券
        mAdapter.isQRSelectCoupon = true;
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断该券是否可用
                if("1".equals(mList.get(position).getUseable())){
                    // Reached only when useable equals "1"; taps on any other value, including
                    // null, leave the selection and highlight unchanged.
                    selectIndex = position;
                    // The adapter keeps its own index for drawing the highlight, so both it and
                    // selectIndex must be updated together.
                    mAdapter.qrSelectCouponIndex = position;
                    mAdapter.notifyDataSetChanged();
                    mSureText.setEnabled(true);
                    mSureText.setBackgroundColor(Color.parseColor("#fb991b"));
                }
            }
        });

        mSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the initial -1 for when no coupon has been chosen yet.
                if(selectIndex>=0){
                    PromotionTiketInfoBean bean = mList.get(selectIndex);
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    setResult(2,intent);
                    finish();
                }
            }
        });


    }

    @Override
    protected void setListener() {

    }

    private void httpRequestCoupons(String storeId){
        // money is read straight from the intent and sent as-is, so a missing extra puts null into
        // the request map.
        String money= getIntent().getStringExtra("money");
        Integer action = 6001;
        // "1111" is the fallback passed to getString when no value is stored.
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String,String> map = new HashMap<>();
        map.put("action",action+"");
        map.put("user_id",id);
        map.put("token",token);
        map.put("store_id",storeId);
        map.put("money",money);
        getData(action,map, mProgressDialog);

    }

    @Override
    public void handleMsg(Message msg) {
        // 6001 must match the action passed to getData in httpRequestCoupons.
        if(msg.what == 6001){
            Type type;
            try {
                // The body is parsed twice: first as a JSONObject to read success and msg, then by
                // Gson into PromotionTiketBean for the list.
                String data = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(data);
                int success = jsonObject.getInt("success");
                // getString throws when msg is absent, so such a reply ends in the catch even when
                // success is 1.
                String message = jsonObject.getString("msg");
                if (success == 1) {
                    type = new TypeToken<PromotionTiketBean>() {
                    }.getType();
                    PromotionTiketBean bean = new Gson().fromJson(data,type);
                    // Appended, not replaced, so another successful reply adds to the coupons
                    // already shown.
                    mList.addAll(bean.getData());
                    mAdapter.notifyDataSetChanged();
                }else {
                    showToast(message);
                }

            }catch (Exception e){
                e.printStackTrace();
                showToast("优惠券获取失败，请稍后重试！");
            }
        }
    }

    /**
     * 返回
     * @param v
     */
    @Override
    public void onBack(View v) {
        super.onBack(v);
        // No setResult is made on this path, unlike both selection paths.
        finish();
    }
}
