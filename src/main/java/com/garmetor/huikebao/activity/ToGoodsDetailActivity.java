/*
 * Shows one takeout goods item from the bean extra, with its store from the store extra, and lets
 * the user change that item's entry in the shared ToShopCarUtils cart. onCreate reads the item,
 * binds views, fills them, wires clicks and loads the item's page in a WebView. Every cart change,
 * and every return to the screen, goes through refreshData. refreshData redraws the item count,
 * the store's cart badge and the total, and it enables checkout only when the goods total reaches
 * the store's minimum order. Buttons open the cart screen, a cart pop-up, or order confirmation,
 * and each one is given the store.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.GoodsListBean;
import com.garmetor.huikebao.game.ToShopCarPopWindow;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Project:ToGoodsDetailActivity
 * Comments:外卖商品详情界面
 */

public class ToGoodsDetailActivity extends BaseActivity {

    private ImageView mBackImgView;
    private ImageView mCarImgView;
    private ImageView mGoodsGoodsImg;
    private ImageView mGoodsSubImg;
    private ImageView mGoodsAddImg;
    private TextView mGoodsNameText;
    private TextView mGoodsSaleNumText;
    private TextView mGoodsPriceText;
    private TextView mGoodsNumText;
    private TextView shopCartNum;
    private TextView totalPrice;
    private CardView totalGoodsCountBg;
    private LinearLayout ll_sure;
    private TextView to_goods_sure_text;
    private ImageView bottomCarImg;
    /**
     * Store of this item, read from the store extra; its id keys every cart call, and its istime
     * and upsend fields drive the resting state and the checkout threshold.
     */
    private TOStore mStore;

    /**
     * Item shown here, read from the bean extra before the views are filled.
     */
    private GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity mGoods;
    private RelativeLayout noRestView;
    /**
     * For istime 0, setTitle hides noRestView and shows restView; any other value shows noRestView
     * and hides restView.
     */
    private TextView restView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_goods_detail);
        // This is read first because setTitle uses the item's image, name, sales count and price.
        mGoods = (GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity)
                getIntent().getSerializableExtra("bean");
        findId();
        // setTitle writes into the views bound by findId, so findId must run first.
        setTitle();
        setListener();
        WebView webView=(WebView) findViewById(R.id.webview);
        webView.loadUrl(mGoods.getUrl());
        //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                return  true;

            }
        });
    }

    protected void findId() {
        mBackImgView = (ImageView) findViewById(R.id.to_goods_d_back);
        mCarImgView = (ImageView) findViewById(R.id.to_goods_d_car);
        mGoodsGoodsImg = (ImageView) findViewById(R.id.to_goods_d_img);
        mGoodsSubImg = (ImageView) findViewById(R.id.to_goods_d_sub);
        mGoodsAddImg = (ImageView) findViewById(R.id.to_goods_d_add);
        mGoodsNameText = (TextView) findViewById(R.id.to_d_goods_name);
        mGoodsSaleNumText = (TextView) findViewById(R.id.to_d_sale_num);
        mGoodsPriceText = (TextView) findViewById(R.id.to_goods_d_price);
        mGoodsNumText = (TextView) findViewById(R.id.to_goods_d_sel_num);
        shopCartNum = (TextView) findViewById(R.id.shopCartNum);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        totalGoodsCountBg = (CardView) findViewById(R.id.to_goods_card_bg);
        ll_sure = (LinearLayout) findViewById(R.id.to_goods_sure);
        to_goods_sure_text = (TextView) findViewById(R.id.to_goods_sure_text);
        bottomCarImg = (ImageView) findViewById(R.id.image);
        noRestView = (RelativeLayout) findViewById(R.id.no_rest_view);
        restView = (TextView) findViewById(R.id.rest_view);
    }

    protected void setTitle() {
        // 使用Picasso获取网络图片
        PicasooUtil.setpicBackground3(this,
                mGoods.getGoods_img(), R.drawable.default_bg,
                mGoodsGoodsImg);
        mGoodsNameText.setText(mGoods.getGoods_name());
        // An empty or null sale count shows as 0 orders.
        if (TextUtils.isEmpty(mGoods.getSaleCount())) {
            mGoodsSaleNumText.setText("已售0单");
        } else {
            mGoodsSaleNumText.setText("已售"+mGoods.getSaleCount()+"单");
        }

        // Example: need_money 12 gives ¥12 followed by three spaces.
        String p = "¥"+mGoods.getNeed_money()+"   ";
        mGoodsPriceText.setText(p);

        // The store comes in separately from the item, and refreshData runs here only when the
        // store is present.
        mStore = ((TOStore) getIntent().getSerializableExtra("store"));
        if (mStore != null) {
            refreshData();
        }
        // 营业状态
        if ("0".equals(mStore.getIstime())) {
            //休息中不能下单
            noRestView.setVisibility(View.GONE);
            restView.setVisibility(View.VISIBLE);
            // While the store is resting, the add, remove and count controls are hidden, so the
            // cart cannot change from this screen.
            mGoodsAddImg.setVisibility(View.GONE);
            mGoodsSubImg.setVisibility(View.GONE);
            mGoodsNumText.setVisibility(View.GONE);
        } else {
            noRestView.setVisibility(View.VISIBLE);
            restView.setVisibility(View.GONE);
            mGoodsAddImg.setVisibility(View.VISIBLE);
            mGoodsSubImg.setVisibility(View.VISIBLE);
            mGoodsNumText.setVisibility(View.VISIBLE);
        }
    }

    protected void setListener() {
        mBackImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //减少商品
        mGoodsSubImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Asks the cart singleton to remove this item for the store, then refreshData
                // redraws the count, badge and totals.
                ToShopCarUtils.getInstance().removeItemFromShopCar(mGoods.getId(), mStore.getId());
                refreshData();
            }
        });

        //添加商品到购物车
        mGoodsAddImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Adds the whole goods bean under the store id; refreshData then shows the new
                // count.
                ToShopCarUtils.getInstance().addGoodsToShopCar(mGoods, mStore.getId());
                refreshData();
            }
        });

        totalPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this store's cart is empty, no pop-up opens.
                if(ToShopCarUtils.getInstance().getShopCarItems(mStore.getId()).size()==0)return;
                ToShopCarPopWindow popWindow = new ToShopCarPopWindow(ToGoodsDetailActivity.this);
                popWindow.reloadDataByStoreId(mStore.getId());
                popWindow.showAtLocation(v, Gravity.TOP,0,0);
                // Changes made inside the pop-up call back here, which keeps this screen's count
                // and totals in step.
                popWindow.setListener(new ToShopCarPopWindow.ShopCarItemChangeListener() {
                    @Override
                    public void itemCountChage() {
                        refreshData();
                    }
                });
            }
        });

        mCarImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToGoodsDetailActivity.this,
                        ToShopCarActivity.class);
                intent.putExtra("store",mStore);
                startActivity(intent);
            }
        });

        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ToGoodsDetailActivity.this,
                        ToOrderConfirmActivity.class);
                intent.putExtra("store",mStore);
                startActivity(intent);
            }
        });
    }

    private void refreshData() {
        // The cart entry is looked up by goods id alone; null means the item is not in the cart.
        ShopCarBean shopCarBean = ToShopCarUtils.getInstance().getShopCarBean(mGoods.getId());
        if (shopCarBean != null) {
            mGoodsNumText.setText(shopCarBean.getCount());
            // 休息中不能改购物车
            mGoodsSubImg.setVisibility("0".equals(mStore.getIstime()) ? View.GONE : View.VISIBLE);
        } else {
            // INVISIBLE, rather than GONE, keeps the minus button's space in the layout.
            mGoodsSubImg.setVisibility(View.INVISIBLE);
            mGoodsNumText.setText("");
        }
        // The badge shows the store's total item count and is hidden at 0.
        int c = ToShopCarUtils.getInstance().getStoreGoodsCountByStoreId(mStore.getId());
        if (c == 0) {
            totalGoodsCountBg.setVisibility(View.GONE);
            shopCartNum.setText("");
        } else {
            totalGoodsCountBg.setVisibility(View.VISIBLE);
            shopCartNum.setText(c+"");
        }
        // The goods total comes from the p entry of a map, as text, and the box fees come as a
        // separate string; both are parsed and summed. Example: p 18.5 and box 2 format through
        // #.## as ¥20.5.
        Map<String,String> hashMap = ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(mStore.getId());
        Double a = Double.parseDouble(hashMap.get("p"));
        Double b = Double.parseDouble(ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(mStore.getId()));
        DecimalFormat df = new DecimalFormat("#.##");
        String p = "¥"+df.format(a+b)+" ";
        // 未达起送价或未选购时不能结算
        if (a <= 0 || a < Double.parseDouble(mStore.getUpsend())) {
            to_goods_sure_text.setText("¥"+mStore.getUpsend() + "元起送");
            to_goods_sure_text.setTextColor(Color.parseColor("#cccccc"));
            ll_sure.setBackgroundColor(Color.parseColor("#77ffffff"));
            // Checkout is made unclickable below the threshold and clickable again in the else
            // branch, so ll_sure responds only once the goods total qualifies.
            ll_sure.setClickable(false);
        }else{
            to_goods_sure_text.setText("去结算");
            to_goods_sure_text.setTextColor(Color.parseColor("#ffffff"));
            ll_sure.setBackgroundColor(Color.parseColor("#fffd8c2d"));
            ll_sure.setClickable(true);
        }
        // A goods total under 0.001 counts as nothing chosen; the grey cart icon and placeholder
        // text replace the price.
        if (Double.parseDouble(hashMap.get("p")) < 0.001) {
            totalPrice.setText("未选购商品");
            bottomCarImg.setImageResource(R.drawable.to_car_normal);
        } else {
            bottomCarImg.setImageResource(R.drawable.to_car_highlight);
            //设置价钱大小
            SpannableString spannableString = new SpannableString(p);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffffff"));
            spannableString.setSpan(span, 0, p.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
            spannableString.setSpan(sizeSpan, 0, p.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            totalPrice.setText(spannableString);
        }

    }

    /**
     * This screen sends no requests through getData, so the handler has no replies to process.
     */
    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every return, so cart edits made on the cart or confirmation screens appear
        // here; the first resume after onCreate repeats the drawing that setTitle just did.
        if (ll_sure != null) {
            refreshData();
        }
    }
}
