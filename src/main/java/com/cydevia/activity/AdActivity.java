/*
 * Shows a home-page advert: its title goes in the top bar and its HTML body, passed as an intent
 * extra, is rendered in a WebView.
 */
package com.cydevia.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;

/**
 * 首页广告（文摘）：标题 advtitle，内容 advcontent（HTML）
 */
public class AdActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		initTopTitle();
		WebView webView = (WebView) findViewById(R.id.ad_webview);
		// With a null base URL the page loads as about:blank, so relative links and images in the
		// HTML have nothing to resolve against.
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("advcontent"),
				"text/html", "utf-8", null);
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText(getIntent().getStringExtra("advtitle"));
	}
}
