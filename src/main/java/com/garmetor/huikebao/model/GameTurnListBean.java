/*
 * One wheel segment: its id string and the label shown on it.
 */
package com.garmetor.huikebao.model;

/**
 * 转盘上的一个奖项
 */
public class GameTurnListBean {

	private String id;
	private String content;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
