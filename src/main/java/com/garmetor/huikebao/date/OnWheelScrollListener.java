/*
 * Callbacks WheelView sends when a drag begins on touch down and when it ends on release or
 * cancel.
 */
package com.garmetor.huikebao.date;

/** 滚轮开始与停止拖动 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
