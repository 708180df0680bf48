/*
 * Lets the user pick a table for a scan-to-order flow and returns it to the calling screen.
 * onCreate sets up the title and a RecyclerView over mList, then requests the store's tables with
 * action 1008. handleMsg parses the reply into QRDeskRes and appends its desks to mList, which the
 * adapter shares. The adapter reports a chosen position through SelectListener, which records
 * selectIndex and enables the confirm button. Confirming returns that desk under the "desk" extra
 * with result code 2.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.QRSelectDeskAdapter;
import com.garmetor.huikebao.model.QRDeskRes;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫一扫点餐选择桌号
 */
public class QRSelectDeskActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private QRSelectDeskAdapter mAdapter;

    private TextView mSureText;
    /**
     * Holds the whole parsed reply after a successful request; only its data list is read in this
     * class.
     */
    private QRDeskRes mQRDeskData;
    private int selectIndex = -1;//选择的序号

    private List<QRDeskRes.QRDesk> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrselect_desk);
        setTitle();
        findId();
        String storeId = getIntent().getStringExtra("storeId");
        httpRequestDesks(storeId);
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
        txt_title.setText("选择桌号");
    }

    @Override
    protected void findId() {
        mRecyclerView = (RecyclerView) findViewById(R.id.desk_recycler);
        //选择桌号
        mSureText = (TextView) findViewById(R.id.desk_sure_tv);
        // Stays disabled until the adapter first reports a selection; nothing here disables it
        // again.
        mSureText.setEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new QRSelectDeskAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new QRSelectDeskAdapter.SelectListener() {
            @Override
            public void selectDesk(int pos) {
                // No usability check is made here, so any position the adapter reports is
                // accepted.
                mSureText.setBackgroundColor(Color.parseColor("#fb991b"));
                mSureText.setEnabled(true);
                selectIndex = pos;
            }
        });

        mSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the initial -1 for when no desk has been chosen yet.
                if(selectIndex>=0){
                    // pos is used directly as an index into mList, so it must be a position within
                    // the list the adapter was given.
                    QRDeskRes.QRDesk desk = mList.get(selectIndex);
                    Intent intent = new Intent();
                    intent.putExtra("desk",desk);
                    setResult(2,intent);
                    finish();
                }

            }
        });

    }

    @Override
    protected void setListener() {

    }

    private void httpRequestDesks(String storeId){
        // Must equal the msg.what tested in handleMsg, since the reply is routed by this number.
        Integer action = 1008;
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String,String> map = new HashMap<>();
        map.put("action",action+"");
        map.put("user_id",id);
        map.put("token",token);
        // A missing storeId extra leaves null in the map.
        map.put("store_id",storeId);
        getData(action,map, mProgressDialog);

    }

    @Override
    public void handleMsg(Message msg) {
        if(msg.what == 1008){
            Type type;
            try {
                // Parsed first as a JSONObject only for success and msg; the same string is then
                // mapped by Gson into QRDeskRes.
                String data = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(data);
                int success = jsonObject.getInt("success");
                // A reply without msg throws here and falls into the catch, even when success is
                // 1.
                String message = jsonObject.getString("msg");
                if (success == 1) {
                    type = new TypeToken<QRDeskRes>() {
                    }.getType();
                    mQRDeskData = new Gson().fromJson(data, type);
                    // Appended rather than replaced; a null data list throws and is reported
                    // through the catch toast.
                    mList.addAll(mQRDeskData.getData());
                    mAdapter.notifyDataSetChanged();
                }else {
                    showToast(message);
                }

            }catch (Exception e){
                e.printStackTrace();
                showToast("门店桌号获取失败，请稍后重试！");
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
        // Ends without setResult, so no desk is returned on this path.
        finish();
    }
}
