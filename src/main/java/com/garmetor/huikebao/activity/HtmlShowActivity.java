/*
 * Loads the URL from the "HTML_URL" extra into a WebView with JavaScript enabled and copies each
 * page's title into the title bar.
 */
package com.garmetor.huikebao.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 网页：加载 HTML_URL，标题取自网页
 */
public class HtmlShowActivity extends BaseActivity {

	private WebView webView;
	private TextView txt_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_show);
		// setTitle must run before findId and the load, because it assigns txt_title, which the
		// title callback writes to.
		setTitle();
		findId();
		webView.loadUrl(getIntent().getStringExtra("HTML_URL"));
	}

	@Override
	protected void findId() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Runs whenever the loaded page reports a title, so the heading follows the
				// current page.
				txt_title.setText(title);
			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void handleMsg(Message msg) {
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		finish();
	}
}
