/*
 * One coupon with every field held as a string: the amounts, the spend threshold, the store name,
 * the validity dates, the trade time, the state and the usable flag. It is Serializable, so a
 * single coupon can be put into a Bundle.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class PromotionTiketInfoBean implements Serializable {

    private String title;
    /**
     * type, state and useable are codes kept as text, and nothing here decides whether money or
     * discount_val applies.
     */
    private String type;
    private String money;
    private String discount_val;
    private String need_consume;
    private String storename;
    private String start_date;
    /**
     * start_date and end_date are unparsed strings, so nothing in this class checks that a coupon
     * is still valid.
     */
    private String end_date;
    private String trade_time;
    private String state;
    private String useable;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getDiscount_val() {
        return discount_val;
    }

    public String getNeed_consume() {
        return need_consume;
    }

    public String getStorename() {
        return storename;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getTrade_time() {
        return trade_time;
    }

    public String getState() {
        return state;
    }

    public String getUseable() {
        return useable;
    }
}
