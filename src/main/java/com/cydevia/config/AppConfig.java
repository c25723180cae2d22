/*
 * Keeps one boolean, is_check_version, in the private preference file app_config; each method
 * reopens the file, and commit writes before returning.
 */
package com.cydevia.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
	private final static String APP_CONFIG="app_config";
	private static SharedPreferences appSp;
	private final static String ISCHECKVERSION="is_check_version";
	public static void setIsCheckVersion(Context context,boolean type){
		appSp=context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
		appSp.edit().putBoolean(ISCHECKVERSION,type).commit();
	}
	public static Boolean getIsCheckVersion(Context context){
		appSp=context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
		return appSp.getBoolean(ISCHECKVERSION,false);
	}
	/**
	 * Removes every key in app_config, so getIsCheckVersion falls back to false afterwards.
	 */
	public static void clean(Context context) {
		appSp=context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
		appSp.edit().clear().commit();
	}
}
