/*
 * Both checks read the active network through getActiveNetworkInfo. A missing ConnectivityManager
 * or no active network makes both return false.
 */
package com.cydevia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class CheckNetwork {

	/**
	 * @return 当前有可用的网络连接时为true
	 */
	public static boolean checkNetworkState(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Any connected network type counts, mobile data included.
		return info != null && info.isConnected();
	}

	/**
	 * @return 当前连接的是Wi-Fi时为true；为false时调用方提醒正在使用移动网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Connected mobile data gives false here; only a connected Wi-Fi network gives true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, and that case is treated as having no network.
		if (manager == null) {
			return null;
		}
		return manager.getActiveNetworkInfo();
	}
}
