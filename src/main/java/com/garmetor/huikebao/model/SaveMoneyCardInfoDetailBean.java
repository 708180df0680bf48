/*
 * One card plan: its id, the amount paid, and the gifted money, points and coupon name, all held
 * as strings. Any total, such as paid plus gift, must be parsed by the caller, and a missing gift
 * stays null rather than "0".
 */
package com.garmetor.huikebao.model;

/**
 * 一种储值卡：充值金额与赠送的金额、积分、优惠券
 */
public class SaveMoneyCardInfoDetailBean {

	private String recharge_id;
	private String recharge_money;
	private String recharge_gift_money;
	private String recharge_gift_score;
	private String coupon_name;

	public String getRecharge_id() {
		return recharge_id;
	}

	public String getRecharge_money() {
		return recharge_money;
	}

	public String getRecharge_gift_money() {
		return recharge_gift_money;
	}

	public String getRecharge_gift_score() {
		return recharge_gift_score;
	}

	public String getCoupon_name() {
		return coupon_name;
	}
}
