/*
 * Draw result whose fields are all strings, so the winning and status codes are compared as text,
 * for example "1".equals(getWinning()).
 */
package com.garmetor.huikebao.model;

/**
 * 抽奖结果（2002、2004）：winning 为 1 时中奖，status 为 4 时奖品是积分卡
 */
public class GameWinBean {

	private String id;
	private String winning;
	private String status;
	private String content;

	public String getId() {
		return id;
	}

	public String getWinning() {
		return winning;
	}

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}
}
