/*
 * Builds the order confirmation screen for one takeout store, using the cart kept in the
 * ToShopCarUtils singleton. onCreate reads the store from the intent, then sends two requests:
 * action 4032 fetches the user's addresses and action 3013 uploads the store's cart items.
 * handleMsg dispatches each reply by the same code that was passed to getData. A 3013 success
 * fills the item list and the totals and enables the pay button. A 4032 success picks the default
 * address and checks whether it is within the store's delivery range. The pay button sends action
 * 3012, and a success clears the store's cart and opens the payment screen.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.model.LYAddressListBean;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ShowDistance;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交外卖订单提交。所有选择商品信息，都保存在shopcarutil里面
 */
public class ToOrderConfirmActivity extends BaseActivity{
    /**
     * The store comes from the "store" intent extra. onCreate calls mStore.getId() straight away,
     * so the extra must be supplied.
     */
    TOStore mStore;
    private TextView ct_name,ct_phone,ct_adrs,change_adrs,store_name_text,addAddrs;
    private EditText msg_Edit;
    private ListView listView;
    private ItemAdapter itemAdapter;
    private LinearLayout ll_change_addrs;
    /**
     * The chosen delivery address. It stays null until the 4032 reply holds a default address or
     * the address screen returns one, and httpSubmitOrder refuses to submit while it is null.
     */
    private LYAddress mAddress;
    /**
     * Holds the latest address list from the 4032 reply; it is only searched for the default
     * entry.
     */
    private ArrayList<LYAddress> mAddressList;

    TextView payText;
    TextView bottomPriceText;//底部总价

    /**
     * Shown only when the selected address lies beyond the store's delivery scope.
     */
    private LinearLayout warn_container;//warn

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setTitle and findId look up views. The requests are sent
        // last because their replies write into those views.
        setContentView(R.layout.activity_to_order_confirm);
        mStore = (TOStore) getIntent().getSerializableExtra("store");
        mAddressList = new ArrayList<>();
        setTitle();
        findId();
        setListener();
        httpRequestData();
        postData(mStore.getId());
    }


    @Override
    public void onBack(View view) {
        super.onBack(view);
        this.finish();
    }

    /**
     * 请求数据，选择默认地址
     */
    private void httpRequestData() {
        // When no user is stored, "1111" is sent as both the id and the token.
        String user_id = SPUtil.getSPUser(ToOrderConfirmActivity.this)
                .getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(ToOrderConfirmActivity.this)
                .getString(SPUtil.token, "1111");
        Map<String, String> param = new HashMap<String, String>();
        param.put("action", "4032");
        param.put("user_id", user_id);
        param.put("token", token);
        param.put("type", "1");
        // This request is passed a null progress dialog, unlike the 3012 and 3013 requests.
        getData(4032,param,null);
    }

    /**
     * 提交订单
     */
    private void httpSubmitOrder() {
        // Both checks run before any parameters are built, so an incomplete order never reaches
        // getData.
        if (mStore == null) {
            showToast("门店不能为空");
            return;
        } else if(mAddress == null) {
            showToast("请选择收货地址");
            return;
        }
        String msg = msg_Edit.getText().toString();
        String user_id = SPUtil.getSPUser(ToOrderConfirmActivity.this)
                .getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(ToOrderConfirmActivity.this)
                .getString(SPUtil.token, "1111");

        Map<String, String> param = new HashMap<String, String>();
        param.put("action", "3012");
        param.put("user_id", user_id);
        param.put("token", token);
        param.put("addressId", mAddress.getId());
        param.put("exchang_type", "2");
        param.put("store_id", mStore.getId());
        // Buyer comments are sent only when the user typed something.
        if(!TextUtils.isEmpty(msg)){
            param.put("comments", msg);
        }
        getData(3012,param,mProgressDialog);
    }

    /**
     * 上传购物车商品，ids 格式为 "商品id-数量"，以逗号分隔
     */
    private void postData(String store_id) {
        String user_id = SPUtil.getSPUser(ToOrderConfirmActivity.this)
                .getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(ToOrderConfirmActivity.this)
                .getString(SPUtil.token, "1111");

        Map<String, String> param = new HashMap<String, String>();
        param.put("action", "3013");
        param.put("user_id", user_id);
        param.put("token", token);
        param.put("store_id", store_id);

        // Each cart entry becomes "exchangeId-count", joined by commas with no trailing comma. For
        // example, items 12×2 and 7×1 give "12-2,7-1".
        List<ShopCarBean> tempList = ToShopCarUtils.getInstance().getShopCarItems(store_id);
        String idStr = "";
        for(int i=0;i<tempList.size();i++){
            ShopCarBean good = tempList.get(i);
            String tempStr = good.getExchange_id()+"-"+good.getCount();
            if(i!=tempList.size()-1){
                tempStr+=",";
            }
            idStr+=tempStr;
        }
        // With an empty cart the ids parameter is left out entirely.
        if(idStr.length()>0){
            param.put("ids", idStr);
        }
        getData(3013,param,mProgressDialog);
    }

    @Override
    protected void findId() {
        ct_name = (TextView)findViewById(R.id.to_oc_name);
        ct_phone = (TextView)findViewById(R.id.to_oc_tel);
        ct_adrs = (TextView)findViewById(R.id.to_oc_adrs);
        msg_Edit = (EditText)findViewById(R.id.to_oc_msg);
        store_name_text = (TextView)findViewById(R.id.to_oc_store_name);
        listView = (ListView)findViewById(R.id.to_oc_listview);
        addAddrs = (TextView)findViewById(R.id.to_oc_add_adrs);
        ll_change_addrs = (LinearLayout)findViewById(R.id.to_oc_info_adrs);
        payText = (TextView)findViewById(R.id.to_oc_pay);
        bottomPriceText = (TextView)findViewById(R.id.to_oc_bottom_total);
        // The pay button stays disabled until a successful 3013 reply runs setData.
        payText.setEnabled(false);
        change_adrs = (TextView)findViewById(R.id.change_addrs);
        warn_container = (LinearLayout)findViewById(R.id.warn_container);
        warn_container.setVisibility(View.GONE);
    }

    private void setData(){
        payText.setEnabled(true);
        // Two fee rows are appended after the goods. ItemAdapter treats the last two positions as
        // fee rows, so they must stay last.
        List<ShopCarBean> tempList = ToShopCarUtils.getInstance().getShopCarItems(mStore.getId());
        ShopCarBean boxShopCar = new ShopCarBean();
        boxShopCar.setGoodsname("包装费");
        boxShopCar.setReadyMoney(ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(mStore.getId()));
        // A count of "0" makes ItemAdapter show no quantity for this row.
        boxShopCar.setCount("0");
        tempList.add(boxShopCar);
        ShopCarBean shopCar = new ShopCarBean();
        shopCar.setGoodsname("运费");
        shopCar.setReadyMoney(mStore.getDistribution());
        shopCar.setCount("0");
        tempList.add(shopCar);
        itemAdapter = new ItemAdapter(context, R.layout.item_oc_goods, tempList);
        listView.setAdapter(itemAdapter);

        store_name_text.setText(mStore.getName());

        // A new footer is added each time setData runs; it shows the grand total under the list.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_oc_goods_footer,null,false);
        TextView totalText = (TextView) rootView.findViewById(R.id.to_oc_totalPrice);
        listView.addFooterView(rootView);

        Map<String,String> priceMap = ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(mStore.getId());
        String priceStr = "合计：¥";

        DecimalFormat df = new DecimalFormat("#.##");
        // The total is the goods price under key "p", plus the delivery fee, plus the packaging
        // total. For example, 30.5 + 5 + 2 = 37.5, which formats as "37.5", while 12.0 formats as
        // "12".
        Double allPrice =
                Double.parseDouble(priceMap.get("p"))+
                Double.parseDouble(mStore.getDistribution())+
                Double.parseDouble(ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(mStore.getId()));

        String allPriceStr = df.format(allPrice);

        SpannableString spannableString = new SpannableString(priceStr+allPriceStr);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#444444"));
        // "合计：¥" has length 4, so the grey colour covers only "合计：". The 0.7 size span covers all
        // four characters, including ¥, which leaves the amount at full size.
        spannableString.setSpan(span, 0, priceStr.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
        spannableString.setSpan(sizeSpan, 0, priceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalText.setText(spannableString);

        bottomPriceText.setText("¥"+allPriceStr);
    }

    @Override
    protected void setListener() {
        // All three address controls open the same picker with flag 2 and request code 2.
        // onActivityResult matches that request code.
        ll_change_addrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToOrderConfirmActivity.this, MyTakeoutAddressActivity.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 2);
            }
        });

        addAddrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToOrderConfirmActivity.this, MyTakeoutAddressActivity.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 2);
            }
        });

        change_adrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToOrderConfirmActivity.this, MyTakeoutAddressActivity.class);
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 2);
            }
        });

        payText.setOnClickListener(new View.OnClickListener() {//提交订单
            @Override
            public void onClick(View v) {
                httpSubmitOrder();
            }
        });
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("订单确认");
    }

    @Override
    public void handleMsg(Message msg) {
        // Every reply is expected to carry its JSON body as a String in msg.obj.
        String json = (String)msg.obj;
        switch (msg.what){
            case 3012:  //提交订单
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int retCode = jsonObject.getInt("success");
                    String message = jsonObject.getString("msg");
                    if (retCode == 1) {
                        // The store's cart is emptied before the payment screen opens.
                        ToShopCarUtils.getInstance().removeAllItems(mStore.getId());

                        Type type = new TypeToken<OrderInfoBean>(){}.getType();
                        // The "data" object is parsed into an OrderInfoBean and passed on as the
                        // "payment" extra, with buyType "1".
                        OrderInfoBean orderInfoBean = new Gson().fromJson(jsonObject.getString("data"), type);
                        Intent intent1 = new Intent(ToOrderConfirmActivity.this, HKBPayActivity.class);
                        intent1.putExtra("payment", orderInfoBean);
                        intent1.putExtra("buyType", "1");
                        startActivity(intent1);
                    } else if (retCode == 2) {
                        Intent intent = new Intent(ToOrderConfirmActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(message);
                    }
                }catch(JSONException e){
                    // A parse failure on submit is only logged, while a failure on 3013 also shows
                    // a toast.
                    e.printStackTrace();
                }
                break;
            case 3013:  //数据
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int retCode = jsonObject.getInt("success");
                    String message = jsonObject.getString("msg");
                    if (retCode == 1) {
                        // Only here does the list get built and the pay button become enabled.
                        setData();
                    } else if (retCode == 2) {
                        Intent intent = new Intent(ToOrderConfirmActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(message);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    showToast("请求失败，请稍后再试");
                }
                break;
            case 4032:
                // This reply is parsed with Gson and has no JSON exception handling.
                Type type = new TypeToken<LYAddressListBean>(){}.getType();
                LYAddressListBean addressListBean = new Gson().fromJson(json, type);
                if (addressListBean.getSuccess() == 1) {
                    if (addressListBean.getAddressList().size() > 0) {
                        mAddressList.clear();
                        mAddressList.addAll(addressListBean.getAddressList());
                        // The first address whose a_default is "1" or "true" is chosen. If none
                        // matches, mAddress keeps its previous value, and refreshAddressInfo then
                        // shows the add-address prompt when that value is null.
                        for (LYAddress adrs : mAddressList) {
                            if (adrs.getA_default().equals("1") || adrs.getA_default().equals("true")) {
                                mAddress = adrs;
                                break;
                            }
                        }

                        // This runs only when the list is non-empty, so an empty list leaves both
                        // address views as the layout set them.
                        refreshAddressInfo();
                    }
                } else if (addressListBean.getSuccess() == 2) {
                    Intent intent = new Intent(ToOrderConfirmActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    showToast(addressListBean.getMsg());
                }
                break;
        }

    }

    /**
     * 更新地址显示，地址起来改变
     */
    private void refreshAddressInfo() {
        // A selected address shows its contact details and hides the add-address prompt; otherwise
        // the reverse.
        if (mAddress != null) {
            ll_change_addrs.setVisibility(View.VISIBLE);
            addAddrs.setVisibility(View.GONE);
            ct_name.setText(mAddress.getContact());
            ct_phone.setText(mAddress.getTel());
            String adrsString = mAddress.getDetail_address()
                        + mAddress.getHouse_number();
            ct_adrs.setText(adrsString);

            /**
             * 计算配送范围
             */
            double dis = ShowDistance.getDistanceF(Double.valueOf(mAddress.getCoor_y()),
                    Double.valueOf(mAddress.getCoor_x()),
                    Double.valueOf(mStore.getCoor_y()),
                    Double.valueOf(mStore.getCoor_x()));
            double limit_dis = 0;
            try{
                // deliveryScope is scaled by 1000 before it is compared with dis. If it cannot be
                // parsed, limit_dis stays 0, and the finally block treats the store as having no
                // range limit.
                limit_dis = Double.parseDouble(mStore.getDeliveryScope()) * 1000;
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // For example, a scope of "3" gives 3000. A distance of 3500 then greys out the
                // pay button, makes it unclickable and shows the warning, while a distance of 2500
                // keeps it orange and clickable.
                if(limit_dis<=0){
                    warn_container.setVisibility(View.GONE);
                    payText.setClickable(true);
                    payText.setBackgroundColor(Color.parseColor("#fffd8c2d"));
                }else if(dis<=limit_dis){
                    warn_container.setVisibility(View.GONE);
                    payText.setClickable(true);
                    payText.setBackgroundColor(Color.parseColor("#fffd8c2d"));
                }else {
                    payText.setClickable(false);
                    payText.setBackgroundColor(Color.parseColor("#717171"));
                    warn_container.setVisibility(View.VISIBLE);
                }
            }
        } else {
            addAddrs.setVisibility(View.VISIBLE);
            ll_change_addrs.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the address picker is accepted. Its "address" extra replaces the
        // current selection, and the range check runs again.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            mAddress = (LYAddress) data.getSerializableExtra("address");
            refreshAddressInfo();
        }
    }

    /**
     * Renders the goods rows followed by the two fee rows appended in setData, using the layout id
     * passed to the constructor.
     */
    private class ItemAdapter extends ArrayAdapter<ShopCarBean>{
        public int resId;
        public ItemAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<ShopCarBean> objects) {
            super(context, resource, objects);
            resId = resource;
        }
        /**
         * Caches the three text views and stores itself in the root's tag, so a recycled row
         * reuses them without looking them up again.
         */
        private class ItemHolder{
            public View root;
            public TextView nameTxet,countTxet,priceTxet;
            public ItemHolder(View root){
                this.root = root;
                nameTxet = (TextView)root.findViewById(R.id.to_oc_goods_name);
                countTxet = (TextView)root.findViewById(R.id.to_oc_goods_count);
                priceTxet = (TextView)root.findViewById(R.id.to_oc_goods_price);
                root.setTag(this);
            }
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ItemHolder holder = null;
            if(convertView==null){
                convertView = LayoutInflater.from(getContext()).inflate(resId, parent,false);
                holder = new ItemHolder(convertView);
            }else{
                holder = (ItemHolder)convertView.getTag();
            }

            ShopCarBean bean = getItem(position);
            holder.nameTxet.setText(bean.getGoodsname());
            // Fee rows carry count "0", so the quantity column is left blank for them.
            if(bean.getCount()==null||bean.getCount().equals("0")){
                holder.countTxet.setText("");
            }else {
                holder.countTxet.setText("x"+bean.getCount());
            }
            // Every position before the last two is a goods row and shows count × unit price. For
            // example, 3 × 4.5 shows "¥13.5".
            if(position<getCount()-2){
                Double price = Integer.parseInt(bean.getCount())*Double.parseDouble(bean.getReadyMoney());
                DecimalFormat df = new DecimalFormat("#.##");
                String temp = df.format(price);
                holder.priceTxet.setText("¥"+temp);
            }else{
                // The last two rows are fees with count "0". Their amount is shown as stored,
                // because multiplying by the count would give zero.
                Double price = Double.parseDouble(bean.getReadyMoney());
                DecimalFormat df = new DecimalFormat("#.##");
                String temp = df.format(price);
                holder.priceTxet.setText("¥"+temp);
            }

            return convertView;
        }
    }
}
