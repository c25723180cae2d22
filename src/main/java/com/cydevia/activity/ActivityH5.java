/*
 * Shows a web page in an embedded WebView with JavaScript on; the page address and the top-bar
 * title both come from the launching intent's extras.
 */
package com.cydevia.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;

/**
 * 活动网页：extra url 为地址，extra title 为标题
 */
public class ActivityH5 extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);
		initTopTitle();
		webView = (WebView) findViewById(R.id.h5_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText(getIntent().getStringExtra("title"));
	}
}
