package com.cydevia.fragment.user;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;

/**
 * 网页详情（物流信息、消息内容）：打开extra url
 */
public class LogisticsActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		initTopTitle();
		webView = (WebView) findViewById(R.id.logistics_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("详情");
	}
}
