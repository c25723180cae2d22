// Stand-in for the Umeng analytics SDK (com.umeng.analytics), written from the app's calls: no statistics are collected, so each call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
