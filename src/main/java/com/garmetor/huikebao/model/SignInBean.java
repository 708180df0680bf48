/*
 * One calendar day: the title shown and whether it was signed, where sign stays false until it is
 * set.
 */
package com.garmetor.huikebao.model;

/**
 * 签到日历中的一天
 */
public class SignInBean {
	private String title;
	private boolean sign;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSign() {
		return sign;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}
}
