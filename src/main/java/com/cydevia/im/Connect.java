/*
 * Connects the RongIM SDK with a token and makes no call when the token is empty.
 */
package com.cydevia.im;

import android.app.Activity;

import io.rong.imkit.RongIM;

public class Connect {
	// 用IM令牌连接聊天服务，没有令牌（还未取到）时不连接
	public static void connectIM(Activity mActivity, String token) {
		if (token.equals("")) {
			return;
		}
		RongIM.connect(token);
	}
}
