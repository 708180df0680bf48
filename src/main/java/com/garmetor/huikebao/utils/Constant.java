/*
 * Holds process-wide settings in static fields: the API base address, and page addresses and share
 * settings received from the server. The setters overwrite values for the whole app. Readers such
 * as HttpRequestUtils pick up the current value at each call, so a change affects only later
 * requests. All values live only as long as the process, and the other fields stay null until
 * their setter runs.
 */
package com.garmetor.huikebao.utils;

import org.json.JSONObject;

/**
 * 接口地址与服务端下发的配置
 */
public class Constant {

	/** 接口地址：取自系统属性 huikebao.base_url，默认指向本机；1011 的配置会改写它 */
	public static String BASE_URL = System.getProperty("huikebao.base_url", "http://localhost:8080/api");

	/**
	 * Each field below holds one server-supplied address or label, starting as null.
	 */
	private static String imgUrl;
	private static String register_agreement_url;
	private static String stored_value_agreement_url;
	private static String goodsOrderRecord;
	private static String winningRecord;
	private static String recommendationCode;
	private static String couponDetails;
	private static String cardDetails;
	private static String rechargeIntegration;
	private static String shareIntegration;
	private static String playTurntableIntegration;
	private static String store_details_url;
	private static String brand_story_url;
	private static String rolling_diagram_details_url;
	private static String exchange_record_url;
	private static String exchange_rules_url;
	private static String exchange_commodity_details_url;
	private static String noticeDetails;
	private static String moneyDetail;
	private static String orderDetails;
	/**
	 * These two keep the share settings as whole JSON objects instead of separate strings.
	 */
	private static JSONObject myShare;
	private static JSONObject scoreShare;

	/**
	 * Replaces the request address used by every following httpRequestData call; requests already
	 * sent are not affected.
	 */
	public static void setBaseUrl(String baseUrl) {
		BASE_URL = baseUrl;
	}

	public static void setImgUrl(String imgUrl) {
		Constant.imgUrl = imgUrl;
	}

	public static void setRegister_agreement_url(String register_agreement_url) {
		Constant.register_agreement_url = register_agreement_url;
	}

	public static void setStored_value_agreement_url(String stored_value_agreement_url) {
		Constant.stored_value_agreement_url = stored_value_agreement_url;
	}

	public static void setGoodsOrderRecord(String goodsOrderRecord) {
		Constant.goodsOrderRecord = goodsOrderRecord;
	}

	public static void setWinningRecord(String winningRecord) {
		Constant.winningRecord = winningRecord;
	}

	public static void setRecommendationCode(String recommendationCode) {
		Constant.recommendationCode = recommendationCode;
	}

	/**
	 * Only a few of the values have getters here: coupon details, card details, exchange item
	 * details and order details.
	 */
	public static String getCouponDetails() {
		return couponDetails;
	}

	public static void setCouponDetails(String couponDetails) {
		Constant.couponDetails = couponDetails;
	}

	public static String getCardDetails() {
		return cardDetails;
	}

	public static void setCardDetails(String cardDetails) {
		Constant.cardDetails = cardDetails;
	}

	public static void setRechargeIntegration(String rechargeIntegration) {
		Constant.rechargeIntegration = rechargeIntegration;
	}

	public static void setShareIntegration(String shareIntegration) {
		Constant.shareIntegration = shareIntegration;
	}

	public static void setPlayTurntableIntegration(String playTurntableIntegration) {
		Constant.playTurntableIntegration = playTurntableIntegration;
	}

	public static void setStore_details_url(String store_details_url) {
		Constant.store_details_url = store_details_url;
	}

	public static void setBrand_story_url(String brand_story_url) {
		Constant.brand_story_url = brand_story_url;
	}

	public static void setRolling_diagram_details_url(String rolling_diagram_details_url) {
		Constant.rolling_diagram_details_url = rolling_diagram_details_url;
	}

	public static void setExchange_record_url(String exchange_record_url) {
		Constant.exchange_record_url = exchange_record_url;
	}

	public static void setExchange_rules_url(String exchange_rules_url) {
		Constant.exchange_rules_url = exchange_rules_url;
	}

	public static String getExchange_commodity_details_url() {
		return exchange_commodity_details_url;
	}

	public static void setExchange_commodity_details_url(String exchange_commodity_details_url) {
		Constant.exchange_commodity_details_url = exchange_commodity_details_url;
	}

	public static void setNoticeDetails(String noticeDetails) {
		Constant.noticeDetails = noticeDetails;
	}

	public static void setMoneyDetail(String moneyDetail) {
		Constant.moneyDetail = moneyDetail;
	}

	public static String getOrderDetails() {
		return orderDetails;
	}

	public static void setOrderDetails(String orderDetails) {
		Constant.orderDetails = orderDetails;
	}

	public static void setMyShare(JSONObject myShare) {
		Constant.myShare = myShare;
	}

	public static void setScoreShare(JSONObject scoreShare) {
		Constant.scoreShare = scoreShare;
	}
}
