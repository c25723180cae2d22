/*
 * Opens the RongIM customer-service conversation from the given activity.
 */
package com.cydevia.im;

import android.app.Activity;

import io.rong.imkit.RongIM;

public class StartIM {
	// 打开客服会话
	public static void startIM(Activity mActivity) {
		RongIM.getInstance().startCustomerServiceChat(mActivity);
	}
}
