package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 立即购买的适配器
 */
public class ToShopCarAdapter extends BaseAdapter {

    /**
     * Flat list built from ShopCarItem rows: type 1 is a store header, 2 a goods line and 3 the
     * store footer.
     */
    private final int headerResId = R.layout.item_to_sc_header;
    private final int contentResId = R.layout.item_to_sc_content;
    private final int footerResId = R.layout.item_to_sc_footer;

    private Context mContext;
    private List<ShopCarItem> mList;

    public ToShopCarAdapter(@NonNull Context context, @NonNull List<ToShopCarAdapter.ShopCarItem> objects) {
        mContext = context;
        mList = objects;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every view type to lie in 0 to count-1, so 4 covers types 0 to 3. Any
        // type other than 1 to 3 gets an empty View.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions outside the list report the goods-line type 2.
        int type = 2;
        if (mList == null || position < 0 || position >= getCount()) {
            return type;
        }
        ToShopCarAdapter.ShopCarItem item = (ToShopCarAdapter.ShopCarItem) getItem(position);
        type = item.type;
        return type;
    }

    @Override
    public
    @NonNull
    View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {


        // The meaning of storename depends on type. In a header it is the store name. In a footer
        // it is the store's goods subtotal as a number string.
        final ToShopCarAdapter.ShopCarItem item = (ToShopCarAdapter.ShopCarItem) getItem(position);
        View convertView = null;
        Holder1 hoder1;
        Holder2 hoder2;
        Holder3 holder3;
        switch (getItemViewType(position)) {
            case 1:

                // ListView passes back only a view of the same type, so its tag holds the matching
                // holder, set in the holder constructor.
                if (view == null) {
                    convertView = LayoutInflater.from(mContext).inflate(headerResId, viewGroup, false);
                    hoder1 = new Holder1(convertView);
                } else {
                    convertView = view;
                    hoder1 = (Holder1) convertView.getTag();
                }
                hoder1.textView.setText(item.storename);
                // The listener is set again on every bind, so a recycled header acts on its
                // current store.
                hoder1.delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.removeItemsByStoreId(item.storeId);
                        }
                    }
                });

                break;
            case 2:
                if (view == null) {
                    convertView = LayoutInflater.from(mContext).inflate(contentResId, viewGroup, false);
                    hoder2 = new Holder2(convertView);
                } else {
                    convertView = view;
                    hoder2 = (Holder2) convertView.getTag();
                }
                hoder2.goodsNameText.setText(item.bean.getGoodsname());
                hoder2.goodsCount.setText("x" + item.bean.getCount());
                // Line price is unit price times count: "12.5" × "3" = 37.5, shown as "   ¥37.5".
                // "#.##" keeps at most two decimals and drops trailing zeros, so 10.0 shows as
                // "10". Non-numeric strings throw NumberFormatException.
                Double price = Double.parseDouble(item.bean.getReadyMoney()) * Integer.parseInt(item.bean.getCount());
                DecimalFormat df = new DecimalFormat("#.##");
                String pStr = "   ¥" + df.format(price);
                hoder2.goodsPrice.setText(pStr);
                PicasooUtil.setpicBackground3(mContext, item.bean.getGoodsImg(), R.drawable.default_bg, hoder2.goodsImg);
                break;
            case 3:
                if (view == null) {
                    convertView = LayoutInflater.from(mContext).inflate(footerResId, viewGroup, false);
                    holder3 = new Holder3(convertView);
                } else {
                    convertView = view;
                    holder3 = (Holder3) convertView.getTag();
                }
                // The footer total is the subtotal plus the packaging fee: "30" + "2.5" shows
                // "¥32.5". The fee is also shown on its own, unformatted.
                String boxPrice = ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(item.storeId);
                DecimalFormat df2 = new DecimalFormat("#.##");
                holder3.totalText.setText("¥" + df2.format(Double.parseDouble(item.storename) + Double.parseDouble(boxPrice)));
                holder3.buyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            listener.buyItemsByStoreId(item.storeId);
                        }
                    }
                });
                holder3.box_price.setText("包装费：¥" + boxPrice);
                break;
            default:
                convertView = new View(mContext);
                break;
        }

        return convertView;
    }


    /* header */
    class Holder1 {
        TextView textView;
        ImageView delImg;

        public Holder1(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.to_sc_store_name);
            delImg = (ImageView) convertView.findViewById(R.id.to_sc_store_del);
            convertView.setTag(this);
        }
    }

    /* content */
    class Holder2 {
        TextView goodsNameText, goodsCount, goodsPrice;
        ImageView goodsImg;

        public Holder2(View convertView) {
            goodsNameText = (TextView) convertView.findViewById(R.id.to_sc_goods_name);
            goodsCount = (TextView) convertView.findViewById(R.id.to_sc_goods_count);
            goodsPrice = (TextView) convertView.findViewById(R.id.to_sc_goods_price);
            goodsImg = (ImageView) convertView.findViewById(R.id.to_sc_goods_img);
            convertView.setTag(this);
        }

    }

    /* footer */
    class Holder3 {
        TextView totalText;
        TextView buyText, box_price;

        public Holder3(View convertView) {
            totalText = (TextView) convertView.findViewById(R.id.to_sc_goods_total);
            buyText = (TextView) convertView.findViewById(R.id.to_sc_goods_buy);
            box_price = (TextView) convertView.findViewById(R.id.box_price);
            convertView.setTag(this);
        }

    }

    private ShopCarAcatperListener listener;

    public void setListener(ShopCarAcatperListener l) {
        this.listener = l;
    }

    public interface ShopCarAcatperListener {
        void removeItemsByStoreId(String storeId);

        void buyItemsByStoreId(String storeId);
    }

    /**
     * One row of the list. Which fields are read depends on type.
     */
    public static class ShopCarItem {
        public String storename;
        public String storeId;
        public int type;
        public ShopCarBean bean;
    }
}
