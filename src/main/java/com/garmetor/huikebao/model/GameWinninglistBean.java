/*
 * One ticker line that holds only its display text, which is null if it was never filled.
 */
package com.garmetor.huikebao.model;

/**
 * 中奖滚动播报的一条
 */
public class GameWinninglistBean {

	private String content;

	public String getContent() {
		return content;
	}
}
