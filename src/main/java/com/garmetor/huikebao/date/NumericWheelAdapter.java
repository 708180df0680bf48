/*
 * Supplies the integers from min to max inclusive as wheel labels. getItemsCount gives max - min +
 * 1, so 1 to 12 gives 12, and getItem(index) formats min + index.
 */
package com.garmetor.huikebao.date;

/** 从 min 到 max 的整数，可按格式显示 */
public class NumericWheelAdapter {

	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, "%d");
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItem(int index) {
		return String.format(format, min + index);
	}
}
