// Stand-in for the Umeng share SDK (com.umeng.socialize), written from the app's calls: its log helper, passed to android.util.Log.
package com.umeng.socialize.utils;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
