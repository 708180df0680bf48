/*
 * Scratch-card game settings as strings, plus share fields and the winner ticker list. Counters
 * such as num, frequency and gold arrive as text, so callers must parse them and cope with null or
 * non-numeric values. winninglist is null rather than empty when it was never filled.
 */
package com.garmetor.huikebao.model;

import java.util.List;

/**
 * 刮刮乐数据（2003）
 */
public class GameGuaGuaBean {

	private String name;
	private String num;
	private String frequency;
	private String gold;
	private String content;
	private String sharetitle;
	private String shareImg;
	private String shareUrl;
	private List<GameWinninglistBean> winninglist;

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getFrequency() {
		return frequency;
	}

	public String getGold() {
		return gold;
	}

	public String getContent() {
		return content;
	}

	public String getSharetitle() {
		return sharetitle;
	}

	public String getShareImg() {
		return shareImg;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public List<GameWinninglistBean> getWinninglist() {
		return winninglist;
	}
}
