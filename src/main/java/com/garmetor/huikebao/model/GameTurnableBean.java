/*
 * Wheel game data: counters as strings, share fields, the segments in turnlist and the winner
 * ticker. Like the scratch-card data, nothing here parses the counters, so null or non-numeric
 * values reach the caller as they are. Each list stays null rather than empty when it was never
 * filled.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 转盘数据（2001）
 */
public class GameTurnableBean {

	private String name;
	private String num;
	/**
	 * cishu and xiaohao are kept as unparsed strings, the same as num.
	 */
	private String cishu;
	private String xiaohao;
	private String content;
	private String sharetitle;
	private String shareImg;
	private String shareUrl;
	private ArrayList<GameTurnListBean> turnlist;
	private List<GameWinninglistBean> winninglist;

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public String getCishu() {
		return cishu;
	}

	public String getXiaohao() {
		return xiaohao;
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

	/**
	 * Only the segment list is declared as a concrete ArrayList, while winninglist is a plain
	 * List.
	 */
	public ArrayList<GameTurnListBean> getTurnlist() {
		return turnlist;
	}

	public List<GameWinninglistBean> getWinninglist() {
		return winninglist;
	}
}
