/*
 * Keeps in-memory carts as one process-wide object. There is a purchase list of ShopCarBean
 * entries keyed by goods id plus store id, a separate online-mall list keyed by goods id alone,
 * and a store list looked up by id. Counts live in the beans as decimal strings, so every add,
 * remove and total parses them with Integer.parseInt and writes them back as text; a non-numeric
 * count throws NumberFormatException. Add and remove methods return the entry's new count, where 0
 * means the entry was dropped. Per-store queries rescan the whole list on each call.
 */
package com.garmetor.huikebao.utils;

import com.garmetor.huikebao.adapter.GoodsListBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.model.ToGoodesBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ToShopCarUtils {
    /**
     * Assigned from outside; getStore returns null while it is still null.
     */
    public ArrayList<TOStore> mToStoreList;
    /**
     * Purchase list. addGoodsToShopCar keeps one entry per exchange id and store id pair by
     * bumping an existing match, but resetShopCar copies in whatever it is given.
     */
    private ArrayList<ShopCarBean> mToGoodsShopCarList = new ArrayList<ShopCarBean>();

    /**
     * Online-mall cart, matched on exchange id only; its entries carry no store id.
     */
    public ArrayList<ShopCarBean> mOnlineMallGoodsShopCarList = new ArrayList<>();

    private ToShopCarUtils() {
    }

    public static ToShopCarUtils instance;

    /**
     * Creates the instance on first call and returns the same object afterwards, so every caller
     * shares the same carts.
     */
    public static ToShopCarUtils getInstance() {
        if (instance == null)
            instance = new ToShopCarUtils();
        return instance;
    }

    /**
     * Clears and refills the existing list rather than swapping the field, so the list object
     * stays the same; the beans are shared with the caller's list, not copied.
     */
    public void resetShopCar(List<ShopCarBean> shopCarBeans) {
        mToGoodsShopCarList.clear();
        mToGoodsShopCarList.addAll(shopCarBeans);
    }

    /**
     * 加入进货清单
     *
     * @param goodsitem
     * @return
     */
    public int addGoodsToShopCar(GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity goodsitem, String id) {
        boolean b = false;
        int num = 0;
        // A match needs both the goods id and the store id, so the same goods in two stores are
        // separate entries.
        for (ShopCarBean itemBean : mToGoodsShopCarList) {
            if (goodsitem.getId().equals(itemBean.getExchange_id()) && itemBean.getStoreId().equals(id)) {
                b = true;
                // For an existing entry, count "3" becomes "4" and 4 is returned.
                int count = Integer.parseInt(itemBean.getCount());
                count += 1;
                itemBean.setCount(count + "");
                num = count;
                break;
            }
        }
        // For no match, a new entry starts at "1" and copies category, name, box data, image,
        // original price and need money from the goods item; exchange type is always "2" here.
        if (!b) {
            ShopCarBean e = new ShopCarBean();
            e.setCount("1");
            e.setCategoryId(goodsitem.getCategory_id());
            e.setGoodsname(goodsitem.getGoods_name());
            e.setExchange_id(goodsitem.getId());
            e.setExchange_type("2");
            e.setBox_num(goodsitem.getBox_num());
            e.setBox_price(goodsitem.getBox_price());
            e.setGoodsImg(goodsitem.getGoods_img());
            e.setPrice(goodsitem.getOriginal_price());
            e.setReadyMoney(goodsitem.getNeed_money());
            e.setStoreId(id);
            mToGoodsShopCarList.add(e);
            num = 1;
        }
        return num;
    }

    /**
     * 移出进货清单
     *
     * @param goodsitem
     * @return
     */
    public int removeFromShopCar(GoodsListBean.DataEntity.GoodscatrgoryEntity.GoodsitemEntity goodsitem, String id) {
        int num = 0;
        for (int i = 0; i < mToGoodsShopCarList.size(); i++) {
            ShopCarBean itemBean = mToGoodsShopCarList.get(i);
            // Same pair match as adding; an absent pair leaves the list unchanged and returns 0.
            if (goodsitem.getId().equals(itemBean.getExchange_id()) && itemBean.getStoreId().equals(id)) {
                int count = Integer.parseInt(itemBean.getCount());
                count -= 1;
                itemBean.setCount(count + "");
                num = count;
                // Count "1" drops to 0, so the entry is removed and 0 returned; the break right
                // after stops the loop before it walks the shortened list.
                if (count < 1) {
                    mToGoodsShopCarList.remove(itemBean);
                    num = 0;
                }
                break;
            }
        }
        return num;
    }

    /**
     * 获取每个门店中的指定商品的株数
     *
     * @param shopCarItemId
     * @param storeId
     * @return
     */
    public int getStoreGoodsCountByGoodsId(String shopCarItemId, String storeId) {
        int num = 0;
        for (ShopCarBean itemBean : mToGoodsShopCarList) {
            // Returns the first matching entry's count, or 0 when that goods is not in that
            // store's list.
            if (itemBean.getExchange_id().equals(shopCarItemId) && itemBean.getStoreId().equals(storeId)) {
                num = Integer.parseInt(itemBean.getCount());
                break;
            }
        }
        return num;
    }

    /**
     * 获取每个门店中的指定分类的总株数
     *
     * @param shopId
     * @param storeId
     * @return
     */
    public int getStoreGoodsCountByCategoryId(String shopId, String storeId) {
        int num = 0;
        for (ShopCarBean itemBean : mToGoodsShopCarList) {
            // Sums every entry of the category in the store, e.g. counts "2" and "3" give 5.
            if (itemBean.getCategoryId().equals(shopId) && itemBean.getStoreId().equals(storeId)) {
                num += Integer.parseInt(itemBean.getCount());
            }
        }
        return num;
    }

    /**
     * Total of all counts in one store, whatever the category.
     */
    public int getStoreGoodsCountByStoreId(String storeId) {
        int num = 0;
        for (ShopCarBean itemBean : mToGoodsShopCarList) {
            if (itemBean.getStoreId().equals(storeId)) {
                num += Integer.parseInt(itemBean.getCount());
            }
        }
        return num;
    }

    /**
     * 获取该门店所有商品金额
     *
     * @param storeId
     * @return
     */
    public Map<String, String> getTotalGoodsPriceByStoreId(String storeId) {
        Map<String, String> map = null;
        double price = 0;
        double originalPrice = 0;
        // p sums count × need money and o sums count × original price over the store's entries; a
        // null field adds nothing. For example, 2 units at need money "1.5" and price "3" give p
        // "3" and o "6".
        for (ShopCarBean itemBean : mToGoodsShopCarList) {
            if (itemBean.getStoreId().equals(storeId)) {
                int count = Integer.parseInt(itemBean.getCount());
                double readyMoney = 0;
                double sharePrice = 0;
                if (itemBean.getReadyMoney() != null) {
                    readyMoney = Double.parseDouble(itemBean.getReadyMoney());
                    price += count * readyMoney;
                } else {
                    price += 0;
                }

                if (itemBean.getPrice() != null) {
                    sharePrice = Double.parseDouble(itemBean.getPrice());
                    originalPrice += count * sharePrice;
                } else {
                    originalPrice += 0;
                }
            }
        }
        map = new HashMap<>();
        // "#.##" prints at most two decimals and drops trailing zeros, so 3.0 prints "3" and 3.456
        // prints "3.46".
        DecimalFormat df = new DecimalFormat("#.##");
        // Callers read the totals under the keys "p" and "o".
        map.put("p", "" + df.format(price));
        map.put("o", "" + df.format(originalPrice));
        return map;
    }

    public String getTotalGoodsBoxPriceByStoreId(String storeId) {
        double price = 0;
        try {
            // Adds count × box price × box num per entry, e.g. count 2, box price "10.5", box num
            // "6" adds 126. Entries missing either box field add nothing.
            for (ShopCarBean itemBean : mToGoodsShopCarList) {
                if (itemBean.getStoreId().equals(storeId)) {
                    int count = Integer.parseInt(itemBean.getCount());
                    if (itemBean.getBox_price() != null && itemBean.getBox_num() != null) {
                        double box_price = Double.parseDouble(itemBean.getBox_price());
                        int num_box = Integer.parseInt(itemBean.getBox_num());
                        price += count * box_price * num_box;
                    }
                }
            }
            DecimalFormat df = new DecimalFormat("#.##");
            return "" + df.format(price);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    public ArrayList<ShopCarBean> getShopCarItems(String storeId) {
        // Returns a new list holding the same bean objects: editing a returned bean edits the
        // cart, but adding to or removing from the returned list does not.
        ArrayList<ShopCarBean> shopCarItemBeen = new ArrayList<>();
        for (ShopCarBean itemBean : mToGoodsShopCarList) {
            if (storeId.equals(itemBean.getStoreId())) {
                shopCarItemBeen.add(itemBean);
            }
        }
        return shopCarItemBeen;
    }


    /**
     * 获取改门店所有商品count
     * @param storeId
     * @return
     */
    public int getShopCarItemsCount(String storeId) {
        int count = 0;
        for (ShopCarBean itemBean : mToGoodsShopCarList) {
            if (storeId.equals(itemBean.getStoreId())) {
                count += Integer.parseInt(itemBean.getCount());
            }
        }
        return count;
    }

    /**
     * Only increments an existing entry. If the pair is absent it adds nothing and returns 0,
     * unlike addGoodsToShopCar.
     */
    public int addItemToShop(String itemId, String storeId) {
        int count = 0;
        for (ShopCarBean itemBean : mToGoodsShopCarList) {
            if (itemId.equals(itemBean.getExchange_id()) && storeId.equals(itemBean.getStoreId())) {
                count = Integer.parseInt(itemBean.getCount());
                count += 1;
                itemBean.setCount("" + count);
                break;
            }
        }
        return count;
    }

    public int removeItemFromShopCar(String itemId, String storeId) {
        int count = 0;
        for (int i = 0; i < mToGoodsShopCarList.size(); i++) {
            ShopCarBean itemBean = mToGoodsShopCarList.get(i);
            if (itemId.equals(itemBean.getExchange_id()) && storeId.equals(itemBean.getStoreId())) {
                count = Integer.parseInt(itemBean.getCount());
                count -= 1;
                itemBean.setCount(count + "");
                // Going below 1 removes the entry and returns 0; the break avoids continuing over
                // the shrunk list.
                if (count < 1) {
                    mToGoodsShopCarList.remove(itemBean);
                    count = 0;
                }
                break;
            }
        }
        return count;
    }

    public void removeAllItems(String storeId) {
        // Collects the store's entries first and removes them afterwards, because removing from
        // the purchase list while iterating it would throw ConcurrentModificationException.
        ArrayList<ShopCarBean> shopCarBeen = getShopCarItems(storeId);
        for (ShopCarBean itemBean : shopCarBeen) {
            mToGoodsShopCarList.remove(itemBean);
        }
    }

    /**
     * 获取购物车中指定商品
     *
     * @param id
     * @return
     */
    public ShopCarBean getShopCarBean(String id) {
        ShopCarBean shopCarBean = null;
        // Matches on exchange id alone across all stores and returns the first entry in list
        // order, or null.
        for (ShopCarBean itemBean : mToGoodsShopCarList) {
            if (itemBean.getExchange_id().equals(id)) {
                shopCarBean = itemBean;
                break;
            }
        }
        return shopCarBean;
    }

    public TOStore getStore(String storeId) {
        TOStore store = null;
        if (mToStoreList != null) {
            // Returns the first store whose id equals storeId, or null.
            for (TOStore itemBean : mToStoreList) {
                if (itemBean.getId().equals(storeId)) {
                    store = itemBean;
                    break;
                }
            }
        }
        return store;
    }

    /**
     * 修改商城商品数量或加入购物车
     *
     * @param shopCarBean
     */
    public void modifyOnlineMallShopCar(ShopCarBean shopCarBean) {
        ShopCarBean target = null;

        // An existing entry only takes the given count; its other fields stay as they were.
        for (ShopCarBean itemBean : mOnlineMallGoodsShopCarList) {
            if (itemBean.getExchange_id().equals(shopCarBean.getExchange_id())) {
                target = itemBean;
                target.setCount(shopCarBean.getCount());
                break;
            }
        }

        if (target == null) {
            // With no match, the passed bean itself is appended, so later changes the caller makes
            // to it show in the cart.
            mOnlineMallGoodsShopCarList.add(shopCarBean);
        }
    }

    /**
     * 修改商城商品数量或加入购物车
     *
     * @param goodes
     */
    public void modifyOnlineMallShopCar(ToGoodesBean goodes, String count) {
        ShopCarBean target = null;
        for (ShopCarBean itemBean : mOnlineMallGoodsShopCarList) {
            if (itemBean.getExchange_id().equals(goodes.getId())) {
                target = itemBean;
                target.setCount(count);
                break;
            }
        }

        // A new entry gets only id, name, image and count; price and store fields stay unset.
        if (target == null) {
            target = new ShopCarBean();
            target.setExchange_id(goodes.getId());
            target.setGoodsname(goodes.getGoods_name());
            target.setGoodsImg(goodes.getGoods_img());
            target.setCount(count);
            mOnlineMallGoodsShopCarList.add(target);
        }
    }


    /**
     * 从购物车中移除指定商城商品
     *
     * @param id 商品id
     */
    public void removeOnlineMallShopCar(String id) {
        ShopCarBean target = null;
        // Lowers the count by one. The entry is removed only when the new text is exactly "0", as
        // when it started at "1".
        for (ShopCarBean itemBean : mOnlineMallGoodsShopCarList) {
            if (itemBean.getExchange_id().equals(id)) {
                target = itemBean;
                int num = Integer.parseInt(target.getCount());
                num--;
                target.setCount(num + "");
                break;
            }
        }
        if (target != null && target.getCount().equals("0")) {
            mOnlineMallGoodsShopCarList.remove(target);
        }
    }

    /**
     * 从购物车中全部移除指定商城商品
     *
     * @param id 商品id
     */
    public void removeAllOnlineMallShopCar(String id) {
        ShopCarBean target = null;
        // Removes the whole entry whatever its count; an unknown id changes nothing.
        for (ShopCarBean itemBean : mOnlineMallGoodsShopCarList) {
            if (itemBean.getExchange_id().equals(id)) {
                target = itemBean;
                break;
            }
        }
        if (target != null) {
            mOnlineMallGoodsShopCarList.remove(target);
        }
    }

    /**
     * Returns the count text as stored, or "0" when the goods is not in the online-mall cart.
     */
    public String getOnlineMallShopCarItemCount(String id) {
        String count = "0";

        for (ShopCarBean itemBean : mOnlineMallGoodsShopCarList) {
            if (itemBean.getExchange_id().equals(id)) {
                count = itemBean.getCount();
                break;
            }
        }
        return count;
    }
}
