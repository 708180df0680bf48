/*
 * Renders a flat list of ShopCarItem entries in a ListView as grouped store blocks. Each item's
 * type selects a header row (store name and delete icon), a goods row (name, count, line price,
 * image) or a footer row (total, packing fee and buy button). Header and footer buttons report the
 * item's storeId through an optional ShopCarAcatperListener. The footer fetches the store's
 * packing fee from the ToShopCarUtils singleton on every bind. Each holder stores itself as its
 * view's tag, so a recycled view of the same type gets its holder back from getTag.
 */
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

    /**
     * The types used are 1, 2 and 3, and a ListView needs every type below this count, so 4 leaves
     * 0 unused but keeps 3 in range.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        int type = 2;
        // A null list or an out-of-range position falls back to the goods type 2.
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


        // The item is fetched before the type switch, so the position must be inside the list
        // here.
        final ToShopCarAdapter.ShopCarItem item = (ToShopCarAdapter.ShopCarItem) getItem(position);
        View convertView = null;
        HeaderHolder headerHolder;
        ContentHolder contentHolder;
        FooterHolder footerHolder;
        switch (getItemViewType(position)) {
            case 1:

                if (view == null) {
                    convertView = LayoutInflater.from(mContext).inflate(headerResId, viewGroup, false);
                    headerHolder = new HeaderHolder(convertView);
                } else {
                    convertView = view;
                    headerHolder = (HeaderHolder) convertView.getTag();
                }
                headerHolder.textView.setText(item.storename);
                // A new click listener is set on every bind, so a recycled header deletes by the
                // storeId of the item it currently shows.
                headerHolder.delImg.setOnClickListener(new View.OnClickListener() {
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
                    contentHolder = new ContentHolder(convertView);
                } else {
                    convertView = view;
                    contentHolder = (ContentHolder) convertView.getTag();
                }
                contentHolder.goodsNameText.setText(item.bean.getGoodsname());
                contentHolder.goodsCount.setText("x" + item.bean.getCount());
                // The line price is unit price times quantity, both parsed from strings:
                // readyMoney "12.5" and count "3" give 37.5, shown as "   ¥37.5". The "#.##"
                // pattern drops trailing zeros and keeps at most two decimals, so 10 × 2 shows as
                // ¥20. A non-numeric string throws NumberFormatException.
                Double price = Double.parseDouble(item.bean.getReadyMoney()) * Integer.parseInt(item.bean.getCount());
                DecimalFormat df = new DecimalFormat("#.##");
                String pStr = "   ¥" + df.format(price);
                contentHolder.goodsPrice.setText(pStr);
                PicasooUtil.setpicBackground3(mContext, item.bean.getGoodsImg(), R.drawable.default_bg, contentHolder.goodsImg);
                break;
            case 3:
                if (view == null) {
                    convertView = LayoutInflater.from(mContext).inflate(footerResId, viewGroup, false);
                    footerHolder = new FooterHolder(convertView);
                } else {
                    convertView = view;
                    footerHolder = (FooterHolder) convertView.getTag();
                }
                String boxPrice = ToShopCarUtils.getInstance().getTotalGoodsBoxPriceByStoreId(item.storeId);
                DecimalFormat df2 = new DecimalFormat("#.##");
                // For a footer, storename holds a number string that is added to the box price and
                // shown as the total: "30" and "2.5" give ¥32.5.
                footerHolder.totalText.setText("¥" + df2.format(Double.parseDouble(item.storename) + Double.parseDouble(boxPrice)));
                footerHolder.buyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            listener.buyItemsByStoreId(item.storeId);
                        }
                    }
                });
                footerHolder.box_price.setText("包装费：¥" + boxPrice);
                break;
            // Any other type gets an empty placeholder View.
            default:
                convertView = new View(mContext);
                break;
        }

        return convertView;
    }


    /* header */
    class HeaderHolder {
        TextView textView;
        ImageView delImg;

        public HeaderHolder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.to_sc_store_name);
            delImg = (ImageView) convertView.findViewById(R.id.to_sc_store_del);
            convertView.setTag(this);
        }
    }

    /* content */
    class ContentHolder {
        TextView goodsNameText, goodsCount, goodsPrice;
        ImageView goodsImg;

        public ContentHolder(View convertView) {
            goodsNameText = (TextView) convertView.findViewById(R.id.to_sc_goods_name);
            goodsCount = (TextView) convertView.findViewById(R.id.to_sc_goods_count);
            goodsPrice = (TextView) convertView.findViewById(R.id.to_sc_goods_price);
            goodsImg = (ImageView) convertView.findViewById(R.id.to_sc_goods_img);
            convertView.setTag(this);
        }

    }

    /* footer */
    class FooterHolder {
        TextView totalText;
        TextView buyText, box_price;

        public FooterHolder(View convertView) {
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
     * One list entry. Headers and footers read storename and storeId; goods rows read bean.
     */
    public static class ShopCarItem {
        public String storename;
        public String storeId;
        public int type;
        public ShopCarBean bean;
    }
}
