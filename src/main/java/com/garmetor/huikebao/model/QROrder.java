/*
 * Carries the data for an order placed by QR code: store and desk names, money amounts, coupon
 * details, invite data and recommendation values. Every value is a String with a plain getter and
 * setter and no validation. Amounts therefore have to be parsed before any arithmetic, and a null
 * or non-numeric value reaches the caller unchanged. It is Serializable, so the whole order can be
 * passed between screens through Intent extras.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;

public class QROrder implements Serializable {

    private String storeName;
    private String deskName;
    /**
     * Money amounts are strings as received; parse them before summing or comparing, since string
     * comparison orders "10" before "9".
     */
    private String notDisMoney;
    private String couponDiscount;
    private String recommendGift;
    private String orderId;
    private String inviteName;
    private String payMoney;
    private String totalMoney;
    /**
     * The recommendation money and gift are stored independently and nothing here ties them to
     * recommendToggle; callers decide how the three relate.
     */
    private String recommendMoney;
    private String couponName;
    /**
     * The invite code and inviteName are separate fields and are not checked against each other.
     */
    private String inviteCode;

    /**
     * The toggle is text rather than a boolean, so its on and off values are a convention between
     * the producer and the readers.
     */
    private String recommendToggle;

    public String getRecommendToggle() {
        return recommendToggle;
    }

    public void setRecommendToggle(String recommendToggle) {
        this.recommendToggle = recommendToggle;
    }

    public String getRecommendMoney() {
        return recommendMoney;
    }

    public void setRecommendMoney(String recommendMoney) {
        this.recommendMoney = recommendMoney;
    }

    public String getRecommendGift() {
        return recommendGift;
    }

    public void setRecommendGift(String recommendGift) {
        this.recommendGift = recommendGift;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getNotDisMoney() {
        return notDisMoney;
    }

    public void setNotDisMoney(String notDisMoney) {
        this.notDisMoney = notDisMoney;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(String couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public String getInviteName() {
        return inviteName;
    }

    public void setInviteName(String inviteName) {
        this.inviteName = inviteName;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }
}
