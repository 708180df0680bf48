/*
 * Drives a sticky-header goods list: each row is one goods item, and its header is the name of the
 * category at the item's categoryPosition. The per-row counts and the cart badge are read from the
 * ToShopCarUtils singleton for storeId, so the adapter keeps no quantity state of its own. Tapping
 * add or subtract calls the singleton and then reloadData, which redraws every row and updates the
 * badge and the change listener. setmActivity, setShopCart and the public totalGoodsCountBg must
 * be set before rows are shown or tapped, because inflation and changeShopCart use them.
 */
package com.garmetor.huikebao.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity;
import com.garmetor.huikebao.adapter.GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 外卖商品列表：按分类分组（分类名为悬停标题），每行可加减购物车，门店休息时不能加减
 */
public class GoodsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private List<GoodsitemEntity> dataList;
	private Context mContext;
	private List<GoodscatrgoryEntity> goodscatrgoryEntities;
	private String storeId;
	/**
	 * When false, the add and subtract buttons and the count are hidden, so the cart cannot change
	 * from this list.
	 */
	private boolean isOpen;
	private Activity mActivity;
	private TextView shopCart;
	public CardView totalGoodsCountBg;
	private OnShopCartGoodsChangeListener mOnShopCartGoodsChangeListener;
	private OnClickGoodsItemListener mOnClickGoodsItemListener;

	public GoodsListAdapter(List<GoodsitemEntity> dataList, Context context, List<GoodscatrgoryEntity> goodscatrgoryEntities,
			String storeId, boolean isOpen) {
		this.dataList = dataList;
		this.mContext = context;
		this.goodscatrgoryEntities = goodscatrgoryEntities;
		this.storeId = storeId;
		this.isOpen = isOpen;
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setShopCart(TextView shopCart) {
		this.shopCart = shopCart;
	}

	public void setOnShopCartGoodsChangeListener(OnShopCartGoodsChangeListener l) {
		mOnShopCartGoodsChangeListener = l;
	}

	public void setOnClickGoodsItemListener(OnClickGoodsItemListener l) {
		mOnClickGoodsItemListener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_goods_list, parent, false);
		}
		final GoodsitemEntity item = dataList.get(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.goods_img);
		ImageView sub = (ImageView) convertView.findViewById(R.id.goods_sub);
		ImageView add = (ImageView) convertView.findViewById(R.id.goods_add);
		TextView count = (TextView) convertView.findViewById(R.id.goods_count);
		((TextView) convertView.findViewById(R.id.goods_name)).setText(item.getGoods_name());
		((TextView) convertView.findViewById(R.id.goods_price)).setText("¥" + item.getNeed_money());
		PicasooUtil.setpicBackground3(mContext, item.getGoods_img(), R.drawable.default_bg, img);
		int num = ToShopCarUtils.getInstance().getStoreGoodsCountByGoodsId(item.getId(), storeId);
		count.setText(num + "");
		add.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		// Subtract is GONE when the store is closed, VISIBLE when at least one is in the cart, and
		// INVISIBLE at zero so the row keeps its width; for example, an open store with num 0
		// shows only the add button. The count copies this visibility.
		sub.setVisibility(!isOpen ? View.GONE : num > 0 ? View.VISIBLE : View.INVISIBLE);
		count.setVisibility(sub.getVisibility());
		// Listeners are reset on every bind because convertView is recycled; each lambda captures
		// the item at this position, not the item the view showed before.
		add.setOnClickListener(v -> {
			ToShopCarUtils.getInstance().addGoodsToShopCar(item, storeId);
			reloadData();
		});
		sub.setOnClickListener(v -> {
			ToShopCarUtils.getInstance().removeFromShopCar(item, storeId);
			reloadData();
		});
		convertView.setOnClickListener(v -> {
			if (mOnClickGoodsItemListener != null) {
				mOnClickGoodsItemListener.clickGoodsItem(item);
			}
		});
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_goods_header, parent, false);
		}
		((TextView) convertView).setText(goodscatrgoryEntities.get(dataList.get(position).getCategoryPosition()).getName());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// StickyListHeaders groups adjacent rows with equal header ids, so dataList must be
		// ordered by category for each category to get a single header. categoryPosition serves
		// both as this id and as the index getHeaderView uses.
		return dataList.get(position).getCategoryPosition();
	}

	/** 刷新各行数量与购物车 */
	public void reloadData() {
		notifyDataSetChanged();
		changeShopCart();
	}

	/** 购物车角标显示本店商品总数，并通知总价变化 */
	public void changeShopCart() {
		int num = ToShopCarUtils.getInstance().getStoreGoodsCountByStoreId(storeId);
		// At zero the text is empty rather than "0", and the badge background is hidden as well.
		shopCart.setText(num > 0 ? num + "" : "");
		totalGoodsCountBg.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		if (mOnShopCartGoodsChangeListener != null) {
			mOnShopCartGoodsChangeListener.onNumChange();
		}
	}

	public interface OnShopCartGoodsChangeListener {
		void onNumChange();
	}

	public interface OnClickGoodsItemListener {
		void clickGoodsItem(GoodsitemEntity goods);
	}
}
