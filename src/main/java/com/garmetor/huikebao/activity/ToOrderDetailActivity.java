/*
 * Shows one order received in the launching Intent under "bean": its goods rows plus packaging,
 * freight and total rows, the delivery address, order number, time and payment method, and a
 * status header. onCreate reads the order before findId runs the section builders; initTopView
 * sets the header and buttons from OrderStatusUtil.orderStatusCode and is re-run whenever the
 * order's status changes. Cancel and finish requests go through HttpRequestUtils, and on success
 * they change mBean's status locally and re-render the header. While the activity is resumed and
 * the status code is 1, a countdown timer rewrites the pay button text every second.
 */
package com.garmetor.huikebao.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.OrderStatusUtil;
import com.garmetor.huikebao.utils.PhoneUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ToOrderDetailActivity extends BaseActivity{
    /**
     * The order being shown; every init method reads it, and successful server actions overwrite
     * its status so initTopView can redraw from it.
     */
    private OrderInfoBean mBean;
    private TextView mTitleText,msubTitle;
    /**
     * Kept as fields so the countdown timer and later initTopView calls can reach the header views
     * after onCreate.
     */
    private TextView mPayText,mCancelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_order_detail);
        // Must be assigned before findId, because every init method dereferences it; with no
        // "bean" extra this is null and the first init call throws.
        mBean = (OrderInfoBean) getIntent().getSerializableExtra("bean");
        findId();
        setTitle();
    }

    @Override
    protected void findId() {
        initGoodsInfoView();
        initDistributionView();
        initOrderInfoView();
        // The header is built last; it is the only section that is rebuilt later, and it depends
        // only on mBean's status.
        initTopView();
    }

    /**
     * Safe to call repeatedly: it looks the views up again and replaces their click listeners
     * instead of adding more. For example, status code 2 shows cancel and hides pay, while any
     * other code hides both.
     */
    private void initTopView(){
        TextView orderPay = findViewById(R.id.od_order_pay);
        TextView orderCancel = findViewById(R.id.od_order_cancel);
        mCancelText = orderCancel;
        mPayText = orderPay;
        if (OrderStatusUtil.orderStatusCode(mBean) ==2 ){
            orderCancel.setVisibility(View.VISIBLE);
            orderPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelOrder();
                }
            });
            orderPay.setVisibility(View.GONE);
        }else {
            orderCancel.setVisibility(View.GONE);
            orderPay.setVisibility(View.GONE);
        }
        // Assigned in every branch; when the button is hidden it cannot receive the tap.
        orderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });
        TextView titleView = findViewById(R.id.od_title);
        titleView.setText(OrderStatusUtil.textWithOrder(mBean));
        TextView subTitle = findViewById(R.id.od_sub_title);
        subTitle.setText(OrderStatusUtil.subTextWithOrder(mBean));
        mTitleText = titleView;
        msubTitle = subTitle;
        // Runs after the status branch, so the pay button and subtitle end up hidden for every
        // status; the timer still writes its text into the hidden pay view.
        mPayText.setVisibility(View.GONE);
        msubTitle.setVisibility(View.GONE);
    }

    private void initOrderInfoView(){
        TextView orderNoText = findViewById(R.id.od_order_no);
        TextView payWayText = findViewById(R.id.od_order_pay_way);
        TextView orderTimeText = findViewById(R.id.od_order_time);
        orderNoText.setText(mBean.getCode());
        orderTimeText.setText(mBean.getCreate_time());
        String paymentCode = mBean.getPaymentCode();
        // Covers both null and empty, so an order with no payment code shows "--".
        if (TextUtils.isEmpty(paymentCode)) {
            paymentCode = "--";
        }
        payWayText.setText(paymentCode);
    }

    private void initDistributionView(){
        TextView textView = findViewById(R.id.od_address);
        textView.setText(mBean.getReceiveAddress()+"\n"+mBean.getReceiveName()+"   "+mBean.getReceivePhone());
    }

    /**
     * Appends one row per ordered item, then three fixed rows: packaging fee, freight, and a final
     * row whose label opens a call to the store and whose price is the order total. Rows are added
     * without clearing the container, so this must run once per layout; here only onCreate reaches
     * it, through findId.
     */
    private void initGoodsInfoView(){

        TextView storeName = findViewById(R.id.od_store_name);
        storeName.setText(mBean.getStore_name());

        LinearLayout ordet_detail_ll=findViewById(R.id.ordet_detail_ll);

        for (int i = 0; i <mBean.getItem_list().size() ; i++) {

            ShopCarBean car=mBean.getItem_list().get(i);

            // Inflated with no parent, so the item root's layout params are ignored and addView
            // applies the container's defaults.
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_detail_item, null);
            ordet_detail_ll.addView(view);


            TextView orderDetailGoodsName= view.findViewById(R.id.order_detail_goods_name);
            TextView orderDetailGoodsCount= view.findViewById(R.id.order_detail_goods_count);
            TextView orderDetailGoodsPrice= view.findViewById(R.id.order_detail_goods_price);
            orderDetailGoodsName.setText(car.getGoodsname());
            // Count is prefixed with "x", for example 3 becomes "x3".
            orderDetailGoodsCount.setText("x"+car.getCount());
            orderDetailGoodsPrice.setText(car.getReadyMoney());

        }

        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_detail_item, null);
        ordet_detail_ll.addView(view);

        TextView orderDetailGoodsName= view.findViewById(R.id.order_detail_goods_name);
        TextView orderDetailGoodsCount= view.findViewById(R.id.order_detail_goods_count);
        TextView orderDetailGoodsPrice= view.findViewById(R.id.order_detail_goods_price);
        orderDetailGoodsName.setText("包装费");
        // Fee rows have no quantity, so the count is blanked.
        orderDetailGoodsCount.setText("");
        orderDetailGoodsPrice.setText(mBean.getBoxprice());

        LinearLayout view1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_detail_item, null);
        ordet_detail_ll.addView(view1);

        TextView orderDetailGoodsName1= view1.findViewById(R.id.order_detail_goods_name);
        TextView orderDetailGoodsCount1= view1.findViewById(R.id.order_detail_goods_count);
        TextView orderDetailGoodsPrice1= view1.findViewById(R.id.order_detail_goods_price);
        orderDetailGoodsName1.setText("运费");
        orderDetailGoodsCount1.setText("");
        orderDetailGoodsPrice1.setText(mBean.getFreight());

        LinearLayout view2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.order_detail_item, null);
        ordet_detail_ll.addView(view2);

        TextView orderDetailGoodsName2= view2.findViewById(R.id.order_detail_goods_name);
        TextView orderDetailGoodsCount2= view2.findViewById(R.id.order_detail_goods_count);
        TextView orderDetailGoodsPrice2= view2.findViewById(R.id.order_detail_goods_price);
        orderDetailGoodsName2.setText("联系商家");
        // INVISIBLE rather than GONE keeps the count column's space, which keeps the total aligned
        // with the prices above it.
        orderDetailGoodsCount2.setVisibility(View.INVISIBLE);
        // For example, a total of "25.5" is shown as "¥25.5".
        orderDetailGoodsPrice2.setText("¥"+mBean.getTatal());
        orderDetailGoodsPrice2.setTextColor(Color.parseColor("#333333"));
        orderDetailGoodsPrice2.setTextSize(16);
        orderDetailGoodsName2.setTextColor(Color.parseColor("#fffd8c2d"));

        // Tapping shows a toast when the store phone is null or empty. Otherwise it runs the
        // READ_PHONE_STATE permission check and then places the call through PhoneUtil in the same
        // click.
        orderDetailGoodsName2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonestr=mBean.getStore_phone();
                if (TextUtils.isEmpty(phonestr)) {
                    showToast("暂无联系电话");
                }else {
                    String [] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
                    checkPermissions(PERMISSIONS);
                    PhoneUtil.callPhone(ToOrderDetailActivity.this, phonestr);
                }
            }
        });
    }

    /**
     * Opens HKBPayActivity with the whole order under "payment" and buyType "3".
     */
    private void payOrder(){
        Intent intent = new Intent(this, HKBPayActivity.class);
        intent.putExtra("payment", mBean);
        intent.putExtra("buyType", "3");
        startActivity(intent);
    }

    private void finishOrder(){
        // Falls back to the literal "1111" when no user id or token is stored.
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

        Map<String, String> map = new HashMap<>();
        map.put("action", "3018");
        map.put("user_id", id);
        map.put("token", token);
        map.put("order_id", mBean.getId());
        // Sends action 3018 for this order. A success flag of 1 sets status "4" locally and
        // redraws the header; any other flag shows the server's msg; parse errors are only
        // printed.
        HttpRequestUtils.httpRequestData(3018, map, this, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                try {
                    String data = (String) msg.obj;
                    JSONObject json = new JSONObject(data);
                    if (json.getInt("success") == 1) {
                        mBean.setStatus("4");
                        initTopView();
                    }else {
                        showToast(json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                showToast("请求失败");
            }
        });
    }

    /**
     * Sends action 3019. On success the status becomes "3" and initTopView redraws the header.
     * initTopView wires this to the cancel button, and also to the pay button when the status code
     * is 2.
     */
    private void cancelOrder(){
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

        Map<String, String> map = new HashMap<>();
        map.put("action", "3019");
        map.put("user_id", id);
        map.put("token", token);
        map.put("order_id", mBean.getId());
        HttpRequestUtils.httpRequestData(3019, map, this, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                try {
                    String data = (String) msg.obj;
                    JSONObject json = new JSONObject(data);
                    if (json.getInt("success") == 1) {
                        mBean.setStatus("3");
                        initTopView();
                    }else {
                        showToast(json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                showToast("请求失败");
            }
        });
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
        txt_title.setText("订单详情");
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    /**
     * Inflates order_detail_item only when there is no recycled view and returns it as is; the
     * ShopCarBean at the position is not bound.
     */
    public class ODAdapter extends ArrayAdapter<ShopCarBean>{

        public ODAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<ShopCarBean> objects) {
            super(context,resource,objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            if (convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_item,parent,false);
            }

            return convertView;
        }
    }

    /**
     * Created in onResume only for status code 1. It is cancelled in onPause and cancelled and
     * cleared in onDestroy, so it never ticks while the activity is paused.
     */
    MyCountDownTimer mTimer;

    @Override
    protected void onResume() {
        super.onResume();
        if (OrderStatusUtil.orderStatusCode(mBean) ==1 ){
            // TimeUtils turns the order's remaining_time into milliseconds from now. Because each
            // resume builds a fresh timer, the countdown restarts from the current interval after
            // a pause.
            long time = TimeUtils.getIntervalTimeForNow(mBean.getRemaining_time());
            mTimer = new MyCountDownTimer(time,1000);
            mTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null){
            mTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null){
            mTimer.cancel();
            mTimer=null;
        }
    }

    public class  MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            if (mPayText != null){
                // Text is "去支付，支付剩余" followed by the remaining time as formatted by
                // TimeUtils.timeString.
                mPayText.setText("去支付，支付剩余"+ TimeUtils.timeString(millisUntilFinished));
            }

        }

        @Override
        public void onFinish() {

            // The Handler binds to the looper of the thread that runs onFinish, here the main
            // thread that started the timer. The header is redrawn one second after the countdown
            // ends.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTopView();
                }
            },1000);
        }
    }
}
