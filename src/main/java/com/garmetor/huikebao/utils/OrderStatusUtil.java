/*
 * Turns an order's raw status and payment deadline into a display code from 1 to 4, and then into
 * a main label and a detail line. Both text methods derive everything from orderStatusCode, so any
 * new code must be added to the label array and to the switch.
 */
package com.garmetor.huikebao.utils;

import com.garmetor.huikebao.model.OrderInfoBean;

/**
 * 外卖订单状态。status：1 待支付，2 已支付，3 已取消，4 已完成
 * 状态码：1 待支付（倒计时中），2 已支付（可取消），3 已取消（含超时未支付），4 已完成
 */
public class OrderStatusUtil {

	public static int orderStatusCode(OrderInfoBean order) {
		String status = order.getStatus();
		if ("1".equals(status)) {
			// An unpaid order stays code 1 only while its deadline is still ahead; once the
			// remaining time reaches 0, or cannot be parsed, it shows as cancelled (3).
			return TimeUtils.getIntervalTimeForNow(order.getRemaining_time()) > 0 ? 1 : 3;
		}
		// Status 2 maps to 2 and status 4 to 4; every other value, null included, maps to 3.
		return "2".equals(status) ? 2 : "4".equals(status) ? 4 : 3;
	}

	public static String textWithOrder(OrderInfoBean order) {
		// The code minus one indexes the label array; for example, code 3 picks index 2, the
		// cancelled label.
		return new String[]{"待支付", "已支付", "已取消", "已完成"}[orderStatusCode(order) - 1];
	}

	public static String subTextWithOrder(OrderInfoBean order) {
		switch (orderStatusCode(order)) {
			case 1:
				// The countdown is recomputed from the current clock, so the text changes each
				// time it is asked for.
				return "请在" + TimeUtils.timeString(TimeUtils.getIntervalTimeForNow(order.getRemaining_time())) + "内完成支付";
			case 2:
				return "商家正在准备，可取消订单";
			case 3:
				return "订单已取消";
			default:
				return "订单已完成，欢迎再次光临";
		}
	}
}
