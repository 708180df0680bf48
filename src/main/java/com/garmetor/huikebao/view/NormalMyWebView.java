/*
 * A WebViewClient that keeps every link inside the same WebView and records the last URL it was
 * asked to load, alongside a title and image URL given at construction.
 */
package com.garmetor.huikebao.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的链接在本页打开，记下网页的标题、地址与图片
 */
public class NormalMyWebView extends WebViewClient {

	private String title;
	private String url;
	private final String imgUrl;

	public NormalMyWebView(Context context, String title, String url, String imgUrl) {
		this.title = title;
		this.url = url;
		this.imgUrl = imgUrl;
	}

	/**
	 * Replaces the title passed to the constructor.
	 */
	public void setMyTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// url tracks the latest navigation, not the first page.
		this.url = url;
		view.loadUrl(url);
		// Returning true after loadUrl means the WebView itself does not handle the original
		// request a second time.
		return true;
	}
}
