/*
 * Shows member-rights texts in two web views: initView inflates the layout and finds both views,
 * then initData loads a fixed string into each as HTML.
 */
package com.cydevia.fragment;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cydevia.R;
import com.cydevia.base.BaseFragment;

public class MemberRightsFragment  extends BaseFragment {

	private Activity mActivity;

	private WebView hqjfWebView;
	private WebView hytqWebView;
	
	/**
	 * 唯一构造函数
	 */
	public MemberRightsFragment(Activity mActivity) {
		super(mActivity);
		this.mActivity = mActivity;
	}

	@Override
	public void initView() {
		tabView = View.inflate(mActivity, R.layout.tabfragment_memberright,
				null);
		hqjfWebView = (WebView) tabView.findViewById(R.id.hqjfWebView);
		hytqWebView = (WebView) tabView.findViewById(R.id.hytqWebView);
	}


	@Override
	public void initData() {
		// Each CRLF pair becomes a <br/> tag, since HTML rendering would otherwise ignore the line
		// breaks; no base URL is given.
		hqjfWebView.loadDataWithBaseURL(null, com.cydevia.utils.MemberRightsString.Hqjf.replace("\r\n", "<br/>"),
				"text/html", "utf-8", null);
		hytqWebView.loadDataWithBaseURL(null, com.cydevia.utils.MemberRightsString.Hytq.replace("\r\n", "<br/>"),
				"text/html", "utf-8", null);
	}

}
