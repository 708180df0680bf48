/*
 * Read-only detail of one message: title, text, time, state and coupon id, all strings and null
 * when not filled. This class gives state and coupon_id no meaning of their own.
 */
package com.garmetor.huikebao.model;

public class MsgDetailInfoBean {

    private String title;
    private String content;
    private String createtime;
    private String state;
    private String coupon_id;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getState() {
        return state;
    }

    public String getCoupon_id() {
        return coupon_id;
    }
}
