/*
 * Shows the shopping cart grouped by store and keeps it in step with the server. On create it
 * uploads the launching store's local cart (action 3013); handleMsg answers a successful upload by
 * refetching the whole cart (action 3006). That reply resets the ToShopCarUtils singleton, and
 * loadData flattens its stores into header, item and footer rows for ToShopCarAdapter. The
 * adapter's callbacks either clear a store and upload again, or check opening status and minimum
 * order before opening order confirmation. Replies are matched by request code, and a success flag
 * of 2 sends the user to login.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.ToShopCarAdapter;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.model.ToShopCarListBean;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToShopCarActivity extends BaseActivity{
    private TOStore mStore;
    private ListView mListview;
    private ToShopCarAdapter mAdapter;
    /**
     * Row list shared with the adapter; loadData clears and refills this same instance, so the
     * adapter's reference stays valid.
     */
    private ArrayList mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_shop_car);
        // Used only to pick the store for the first upload; with no "store" extra the later getId
        // call throws.
        mStore = (TOStore) getIntent().getSerializableExtra("store");
        setTitle();
        mList = new ArrayList();
        mListview = findViewById(R.id.to_sc_listview);
        mAdapter = new ToShopCarAdapter(this,mList);
        mListview.setAdapter(mAdapter);
        mAdapter.setListener(new ToShopCarAdapter.ShopCarAcatperListener() {
            @Override
            public void removeItemsByStoreId(String storeId) {
                // Clearing locally first means postData finds no items and sends the request
                // without an "ids" parameter.
                ToShopCarUtils.getInstance().removeAllItems(storeId);
                postData(storeId);
            }

            @Override
            public void buyItemsByStoreId(String storeId) {
                TOStore store = ToShopCarUtils.getInstance().getStore(storeId);
                // An istime of "0" blocks ordering with a closed-shop toast.
                if ("0".equals(store.getIstime())){
                    showToast("本店打烊啦");
                }
                else {
                    String boxPrice = ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(storeId);
                    String price=ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(storeId).get("p");
                    // Packaging plus goods total; for example box "2" and goods "18.5" give 20.5.
                    // A non-numeric string here throws NumberFormatException, which is not caught.
                    Double allPrice=Double.parseDouble(boxPrice)+Double.parseDouble(price);
                    // A null upsend skips the minimum-order check. With upsend "25.00" and a total
                    // of 20.5, "#.##" drops the trailing zeros and the toast shows 25.
                    if (store.getUpsend() != null && allPrice<Double.parseDouble(store.getUpsend())){
                        DecimalFormat df = new DecimalFormat("#.##");
                        showToast("本店满"+df.format(Double.parseDouble(store.getUpsend()))+"元起送");
                    }else {
                        Intent intent = new Intent(ToShopCarActivity.this, ToOrderConfirmActivity.class);
                        intent.putExtra("store", store);
                        startActivity(intent);
                    }
                }
            }
        });
        // First upload, for the store this screen was opened with.
        postData(mStore.getId());
    }

    /**
     * Encodes the store's local items as comma-separated "exchange_id-count" pairs. For example,
     * items (101, count 2) and (205, count 1) give "101-2,205-1", with a comma only between
     * entries. The reply is handled under code 3013.
     */
    private void postData(String storeId){
        String userId = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String,String>map = new HashMap<>();
        map.put("action", "3013");
        map.put("user_id", userId);
        map.put("token", token);
        map.put("store_id", storeId);
        List<ShopCarBean> list = ToShopCarUtils.getInstance().getShopCarItems(storeId);
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            ShopCarBean bean = list.get(i);
            String str = bean.getExchange_id()+"-"+bean.getCount();
            if (i != list.size() -1){
                str = str +",";
            }
            ids = ids+str;
        }
        if (ids.length() > 0){
            map.put("ids",ids);
        }
        getData(3013, map, mProgressDialog);
    }

    /**
     * Requests the full cart under action and request code 3006, with exchang_type "2"; the reply
     * is handled in handleMsg.
     */
    public void httpGetData() {
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<>();
        map.put("action", "3006");
        map.put("user_id", id);
        map.put("token", token);
        map.put("exchang_type","2");
        getData(3006, map, mProgressDialog);
    }

    /**
     * Does nothing, and skips the adapter refresh, when the singleton's store list is null. Stores
     * with no items get no rows. Each remaining store yields a type 1 header, one type 2 row per
     * item, and a type 3 footer; in the footer, storename holds the store's goods total "p" rather
     * than a name.
     */
    private void loadData(){
        if (ToShopCarUtils.getInstance().mToStoreList!=null){
            mList.clear();
            for (TOStore store:ToShopCarUtils.getInstance().mToStoreList){
                ArrayList<ShopCarBean> list = ToShopCarUtils.getInstance().getShopCarItems(store.getId());
                if (list.size()>0){

                    ToShopCarAdapter.ShopCarItem head = new ToShopCarAdapter.ShopCarItem();
                    head.type = 1;
                    head.storename = store.getName();
                    head.storeId = store.getId();
                    mList.add(head);

                    for (ShopCarBean bean:list){
                        ToShopCarAdapter.ShopCarItem item = new ToShopCarAdapter.ShopCarItem();
                        item.type = 2;
                        item.bean = bean;
                        mList.add(item);
                    }

                    ToShopCarAdapter.ShopCarItem foot = new ToShopCarAdapter.ShopCarItem();
                    foot.type = 3;
                    foot.storename=ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(store.getId()).get("p");
                    foot.storeId = store.getId();
                    mList.add(foot);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void findId() {}

    @Override
    protected void setListener() {

    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("购物车");
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    @Override
    public void handleMsg(Message msg) {
        // Dispatches on the request code passed to getData. For 3006 it parses "data" with Gson,
        // replaces the singleton's cart, and rebuilds the rows.
        if (msg.what == 3006){
            String data = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(data);
                int success = jsonObject.getInt("success");
                String message = jsonObject.getString("msg");
                if (success == 1) {
                    Type type = new TypeToken<ToShopCarListBean>(){}.getType();
                    ToShopCarListBean bean = new Gson().fromJson(jsonObject.getString("data"), type);
                    ToShopCarUtils.getInstance().resetShopCar(bean.getItems_list());
                    loadData();
                }
                else if (success == 2){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                else {
                    // Only JSONException is caught below, so an exception thrown by Gson while
                    // parsing propagates.
                    showToast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (msg.what == 3013){
            String data = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(data);
                int success = jsonObject.getInt("success");
                String message = jsonObject.getString("msg");
                if (success == 1) {
                    httpGetData();
                }
                else if (success == 2){
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                else {
                    showToast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
