/*
 * Shows the takeout store list. On creation it sends two requests through getData: code 3008
 * fetches the stores and code 3006 fetches the cart, and handleMsg tells the replies apart by
 * msg.what. The store reply refills mList, which the inner TOStoreListAdapter draws, and also
 * stores the list on the ToShopCarUtils singleton. The cart reply replaces that singleton's cart.
 * Every row reads its cart badge from the same singleton, so cart changes appear only after
 * notifyDataSetChanged, which both reply branches and onResume call; tapping a row opens
 * TOGoodsListActivity with that store.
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
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.model.TOStoreListBean;
import com.garmetor.huikebao.model.ToShopCarListBean;
import com.garmetor.huikebao.utils.LocationUtils;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ShowDistance;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Project:TOStoreListActivity
 * Comments: 外卖店铺列表
 */
public class TOStoreListActivity extends BaseActivity {
    private ListView mListview;
    private TOStoreListAdapter mAdapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place and never
     * replaced, so the adapter keeps reading the same list object.
     */
    private ArrayList<TOStore> mList;
    /**
     * Last parsed store reply; only its store list is used.
     */
    private TOStoreListBean mStoreListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tostore_list);
        setTitle();
        // findId creates the list view and adapter that setListener and both reply branches use,
        // so it must run before them.
        findId();
        setListener();
        // Each reply branch in handleMsg redraws the adapter, so the list is redrawn after
        // whichever reply is handled last.
        httpRequestStoreListData();
        httpGetData();
    }

    protected void findId() {
        mListview = ((ListView) findViewById(R.id.to_store_list));
        mList = new ArrayList<>();
        mAdapter = new TOStoreListAdapter(this, R.layout.to_store_list_item, mList);
        mListview.setAdapter(mAdapter);
    }

    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        //设置标题
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("外卖");
    }

    @Override
    protected void setListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TOStoreListActivity.this, TOGoodsListActivity.class);
                // The position indexes mList directly, which holds because no header rows are
                // added to the list view here.
                TOStore bena = mList.get(position);
                // Passing a TOStore through putExtra requires it to be Serializable or Parcelable.
                intent.putExtra("bean", bena);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }

    private void httpRequestStoreListData() {
        // User id and token come from the user preferences; when a key is absent, the literal 1111
        // is sent instead.
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<>();
        map.put("action", 3008 + "");
        map.put("user_id", id);
        map.put("token", token);
        // The same code is sent as the action field and is matched against msg.what in handleMsg.
        getData(3008, map, mProgressDialog);
    }

    public void httpGetData() {
        String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
        Map<String, String> map = new HashMap<>();
        map.put("action", 3006 + "");
        map.put("user_id", id);
        map.put("token", token);
        map.put("exchang_type", "2");
        getData(3006, map, mProgressDialog);
    }

    @Override
    public void handleMsg(Message msg) {
        // The reply body in msg.obj is a JSON string with success, msg and data fields.
        if (msg.what == 3008) {
            String data = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(data);
                int success = jsonObject.getInt("success");
                String message = jsonObject.getString("msg");
                // success 1 carries the store data, 2 opens the login screen, and any other value
                // shows the msg text as a toast.
                if (success == 1) {
                    Type type = new TypeToken<TOStoreListBean>() {
                    }.getType();
                    // The data field is read as text and then parsed by Gson into the bean.
                    mStoreListBean = new Gson().fromJson(jsonObject.getString("data"), type);
                    mList.clear();
                    mList.addAll(mStoreListBean.getStore_list());
                    mAdapter.notifyDataSetChanged();
                    // The singleton keeps the bean's own list, while mList holds the same store
                    // references in a separate list.
                    ToShopCarUtils.getInstance().mToStoreList = mStoreListBean.getStore_list();
                } else if (success == 2) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    showToast(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msg.what == 3006) {
            String data = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(data);
                int success = jsonObject.getInt("success");
                // The msg value is discarded, but getString still throws JSONException when the
                // field is missing, which ends in the catch below.
                jsonObject.getString("msg");
                // Only success 1 is acted on; any other cart reply produces no login redirect and
                // no toast.
                if (success == 1) {
                    //成功
                    Type type = new TypeToken<ToShopCarListBean>() {
                    }.getType();
                    ToShopCarListBean bean = new Gson().fromJson(jsonObject.getString("data"), type);
                    // The server's cart items replace the singleton cart, and the redraw that
                    // follows shows each store's new badge count.
                    ToShopCarUtils.getInstance().resetShopCar(bean.getItems_list());
                    mAdapter.notifyDataSetChanged();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public class TOStoreListAdapter extends ArrayAdapter<TOStore> {
        /**
         * The user's position is copied once, when findId builds the adapter, so later location
         * updates do not change the distances this adapter shows.
         */
        private double myLat = LocationUtils.getInstance().lat;
        private double myLon = LocationUtils.getInstance().lon;
        private int resId;

        public TOStoreListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<TOStore> objects) {
            super(context, resource, objects);
            resId = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view;
            StoreHolder storeHolder;
            // A new row inflates the layout and caches its views in the tag; a recycled row takes
            // them back from the tag.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resId, parent, false);
                storeHolder = new StoreHolder();
                storeHolder.storeImageView = (ImageView) view
                        .findViewById(R.id.store_image);
                storeHolder.storeNameTextView = (TextView) view
                        .findViewById(R.id.store_name);
                storeHolder.storeSaleTextView = (TextView) view
                        .findViewById(R.id.store_sale);
                storeHolder.storeInfoTextView = (TextView) view
                        .findViewById(R.id.store_info);
                storeHolder.storeDistanceTextView = (TextView) view
                        .findViewById(R.id.store_distance);
                storeHolder.carBgView = (CardView) view
                        .findViewById(R.id.to_s_bg);
                storeHolder.numText = (TextView) view
                        .findViewById(R.id.to_s_num);
                storeHolder.rest_view = (TextView) view.findViewById(R.id.rest_view);
                view.setTag(storeHolder);
            } else {
                view = convertView;
                storeHolder = (StoreHolder) view.getTag();
            }
            TOStore bean = getItem(position);
            storeHolder.storeNameTextView.setText(bean.getName());
            // An empty or null sales value shows as 0 orders.
            if (TextUtils.isEmpty(bean.getTotalsales())) {
                storeHolder.storeSaleTextView.setText("已售0单");
            } else {
                storeHolder.storeSaleTextView.setText("已售" + bean.getTotalsales() + "单");
            }
            // Example: upsend 20 and distribution 5 give ¥20元起送 | 配送费¥5元.
            storeHolder.storeInfoTextView.setText("¥" +
                    bean.getUpsend() + "元起送"+" | " +
                    "配送费¥" +bean.getDistribution()+"元");

            // The distance stays blank when either store coordinate is empty or when the user's
            // latitude or longitude is at or below 0.001.
            if (TextUtils.isEmpty(bean.getCoor_x()) || TextUtils.isEmpty(bean.getCoor_y()) || myLat <= 0.001 || myLon <= 0.001) {
                storeHolder.storeDistanceTextView.setText("");
            } else {
                // coor_y goes in the latitude slot beside myLat and coor_x in the longitude slot;
                // parseDouble throws NumberFormatException on non-numeric text.
                String distanceStr = ShowDistance.getDistance(myLat, myLon,
                        Double.parseDouble(bean.getCoor_y()), Double.parseDouble(bean.getCoor_x()));
                storeHolder.storeDistanceTextView.setText(distanceStr);
            }
            // 使用Picasso获取网络图片
            PicasooUtil.setpicBackground3(context, bean.getVisual_graph(), R.drawable.default_bg,
                    storeHolder.storeImageView);

            // The badge count is looked up by store id; at 0 the badge is hidden and its text
            // cleared, so a recycled row shows no stale number.
            int c = ToShopCarUtils.getInstance().getShopCarItemsCount(bean.getId());
            if (c > 0) {
                storeHolder.carBgView.setVisibility(View.VISIBLE);
                storeHolder.numText.setText(c + "");
            } else {
                storeHolder.carBgView.setVisibility(View.GONE);
                storeHolder.numText.setText("");
            }
            // 是否营业，0 为休息中不能下单
            if ("0".equals(bean.getIstime())) {
                storeHolder.rest_view.setVisibility(View.VISIBLE);
                // Both branches set the name colour because a recycled row may still carry the
                // other state's colour.
                storeHolder.storeNameTextView.setTextColor(Color.parseColor("#999999"));
            } else {
                storeHolder.rest_view.setVisibility(View.GONE);
                storeHolder.storeNameTextView.setTextColor(Color.parseColor("#333333"));
            }
            return view;
        }

        /**
         * Caches one row's views, so findViewById runs only when a row is inflated.
         */
        public class StoreHolder {
            public ImageView storeImageView;
            public TextView storeNameTextView;
            public TextView storeSaleTextView;
            public TextView storeInfoTextView;
            public TextView storeDistanceTextView;
            public TextView numText; // 购物车商品数量
            public CardView carBgView; //购物车商品背景view
            public TextView rest_view; //营业状态
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every return, so badges reflect cart changes made on other screens through
        // the shared cart singleton.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
