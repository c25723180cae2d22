/*
 * Reuses the ActivityH5 web page screen and only changes its title to 详情.
 */
package com.cydevia.fragment.user;

import com.cydevia.activity.ActivityH5;

/**
 * 网页详情（物流信息、消息内容）：打开extra url，标题为“详情”
 */
public class LogisticsActivity extends ActivityH5 {

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("详情");
	}
}
