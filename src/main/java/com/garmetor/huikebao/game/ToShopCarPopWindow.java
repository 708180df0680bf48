/*
 * Shows, as a full-screen popup, the cart items of one store kept in the shared ToShopCarUtils
 * instance, with a fixed last row for the packaging fee. reloadDataByStoreId must be called to set
 * storeId and fill the list before the popup is useful. The add, subtract and clear buttons change
 * the cart through ToShopCarUtils, rebuild the list and notify the ShopCarItemChangeListener so
 * the host can update its own count. The popup dismisses itself once the store's cart has no goods
 * left.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ToShopCarPopWindow extends PopupWindow {


    private TextView mClearView;
    private ListView mListview;
    private ArrayList<ShopCarBean> mList;
    private PopCarAdapter mAdapter;
    private String storeId;

    public ToShopCarPopWindow(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.to_goods_shop_car_pop, null);
        setContentView(mContentView);
        TextView to_pop_car_close = (TextView) mContentView.findViewById(R.id.to_pop_car_close);
        to_pop_car_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListview = (ListView) mContentView.findViewById(R.id.listview);
        mClearView = (TextView) mContentView.findViewById(R.id.to_clear_car);

        mList = new ArrayList<>();
        // The adapter shares mList, so reloadDataByStoreId only needs to refill it and call
        // notifyDataSetChanged.
        mAdapter = new PopCarAdapter(context,R.layout.item_to_goods_car_pop,mList);
        mListview.setAdapter(mAdapter);

        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every item of the current store, tells the listener, then closes the
                // popup; storeId is still null if no reload has been done.
                ToShopCarUtils.getInstance().removeAllItems(storeId);
                if(listener != null){
                    listener.itemCountChage();
                }
                ToShopCarPopWindow.this.dismiss();
            }
        });

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Touches reported as outside the popup are consumed here by returning true; all other
        // touches pass on.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        initView();
        initListener();
    }


    Context mContext;
    // used to inflate the views
    private LayoutInflater mInflater;
    private View mContentView;
    private void initView() {
    }

    private void initListener() {

    }

    public void reloadDataByStoreId(String storeId) {
        this.storeId = storeId;

        // The list is rebuilt from the cart on every call, so it always matches what
        // ToShopCarUtils holds for this store.
        mList.clear();
        mList.addAll(ToShopCarUtils.getInstance().getShopCarItems(storeId));
        // 末尾固定一行包装费
        mList.add(new ShopCarBean());
        mAdapter.notifyDataSetChanged();
        // A size of 1 means only the packaging-fee row is left, so the popup closes. This also
        // happens when the subtract button removes the last item.
        if (mList.size() == 1) {
            dismiss();
        }
    }

    public class PopCarAdapter extends ArrayAdapter<ShopCarBean>{

        private int resId;

        public PopCarAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<ShopCarBean> objects) {
            super(context, resource, objects);
            resId = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view;
            PopCarHolder holder;
            // Recycled rows keep their holder in the view tag, so the child views are looked up
            // only once per inflated row.
            if(convertView == null){
                view = LayoutInflater.from(getContext()).inflate(resId,parent,false);
                holder = new PopCarHolder();
                holder.goodsText = (TextView) view.findViewById(R.id.to_item_goods_name);
                holder.priceText = (TextView) view.findViewById(R.id.to_item_goods_price);
                holder.countText = (TextView) view.findViewById(R.id.to_goods_d_sel_num);
                holder.add = (ImageView) view.findViewById(R.id.to_goods_d_add);
                holder.sub = (ImageView) view.findViewById(R.id.to_goods_d_sub);

                view.setTag(holder);
            }else {
                view = convertView;
                holder = (PopCarHolder)view.getTag();
            }
            // The last position is always the packaging-fee row, found by position and not by the
            // placeholder bean's content.
            if(position < getCount() - 1) {
                holder.add.setVisibility(View.VISIBLE);
                holder.sub.setVisibility(View.VISIBLE);
                final ShopCarBean bean = getItem(position);
                holder.goodsText.setText(bean.getGoodsname());
                // The row price is unit price times count. For example, "12.5" and "3" give 37.5,
                // shown as "¥37.5", and 10 × 2 shows as "¥20". A value that is not a number makes
                // the parse throw NumberFormatException.
                Double peice = Double.parseDouble(bean.getReadyMoney());
                peice = peice * Integer.parseInt(bean.getCount());
                DecimalFormat df = new DecimalFormat("#.##");
                holder.priceText.setText("¥"+df.format(peice));
                holder.countText.setText(bean.getCount());

                // Click listeners are set again on every bind because recycled rows move between
                // positions; each one captures the bean for this position.
                holder.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToShopCarUtils.getInstance().addItemToShop(bean.getExchange_id(),storeId);
                        // After a change, the whole list is rebuilt from the cart, which also
                        // refreshes the packaging fee in the last row.
                        reloadDataByStoreId(storeId);
                        if(listener != null){
                            listener.itemCountChage();
                        }
                    }
                });
                holder.sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToShopCarUtils.getInstance().removeItemFromShopCar(bean.getExchange_id(),storeId);
                        reloadDataByStoreId(storeId);
                        if(listener != null){
                            listener.itemCountChage();
                        }
                    }
                });
            }else {
                // The fee string from ToShopCarUtils is shown as returned, without the formatting
                // used for item prices.
                String boxPrice = ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(storeId);
                holder.goodsText.setText("包装费");
                holder.priceText.setText("¥"+boxPrice);
                holder.countText.setText("");

                // Both rows set button visibility explicitly, because a recycled view may come
                // from the other kind of row.
                holder.add.setVisibility(View.GONE);
                holder.sub.setVisibility(View.GONE);
            }
            return view;
        }

        public class PopCarHolder{
            public TextView goodsText;
            public TextView priceText;
            public TextView countText;
            public ImageView sub;
            public ImageView add;
        }
    }


    private ShopCarItemChangeListener listener;
    public void setListener(ShopCarItemChangeListener l){
        this.listener = l;
    }
    public interface ShopCarItemChangeListener{
        void itemCountChage();
    }
}
