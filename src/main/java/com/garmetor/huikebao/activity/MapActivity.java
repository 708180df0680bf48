/*
 * Displays the name, address, phone and coordinates of the ShopInfoDetailBean passed as the "bean"
 * extra, as plain text; it makes no requests.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ShopInfoDetailBean;

/**
 * 门店位置：名称、地址、电话与经纬度
 */
public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setTitle();
        findId();
    }

    @Override
    protected void findId() {
        ShopInfoDetailBean bean = (ShopInfoDetailBean) getIntent().getSerializableExtra("bean");
        TextView info = (TextView) findViewById(R.id.map_info);
        // getCoor_x is labelled longitude and getCoor_y latitude; the blank line separates the
        // name from the details.
        info.setText(bean.getName() + "\n\n地址：" + bean.getAddress() + "\n电话：" + bean.getPhone()
                + "\n经度：" + bean.getCoor_x() + "\n纬度：" + bean.getCoor_y());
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
        txt_title.setText("门店位置");
    }

    @Override
    public void handleMsg(Message msg) {
    }

    @Override
    public void onBack(View view) {
        // Finishes without calling the base onBack.
        finish();
    }
}
