/*
 * Reads and writes three flags in the private preference file system_config, reopening it on each
 * call and committing each write at once.
 */
package com.cydevia.config;

import android.content.Context;
import android.content.SharedPreferences;

public class SystemConfig {
	private static SharedPreferences pf;
	/**
	 * Public, so other code can open the same file by this name.
	 */
	public final static String SYSTEM_CONFIG= "system_config";
	private final static String IS_FIRST_START="is_first_start";
	private final static String ISCHECKEDVERSION5="is_checked_version_5";
	private static final String ISREAD = "isread";
	
	public static void setFirsStart(Context context,boolean type){
		pf=context.getSharedPreferences(SYSTEM_CONFIG, Context.MODE_PRIVATE);
		pf.edit().putBoolean(IS_FIRST_START, type).commit();
	}
	public static Boolean getFirstStart(Context context){
		pf=context.getSharedPreferences(SYSTEM_CONFIG, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reads true until setFirsStart(context,false) is
		// stored.
		return pf.getBoolean(IS_FIRST_START,true);
	}
	
	public static void setIsCheckedVersion(Context context,boolean type){
		pf=context.getSharedPreferences(SYSTEM_CONFIG, Context.MODE_PRIVATE);
		pf.edit().putBoolean(ISCHECKEDVERSION5, type).commit();
	}
	public static Boolean getIsCheckedVersion(Context context){
		pf=context.getSharedPreferences(SYSTEM_CONFIG, Context.MODE_PRIVATE);
		return pf.getBoolean(ISCHECKEDVERSION5,false);
	}
	
	public static void setIsRead(Context context,boolean type){
		pf=context.getSharedPreferences(SYSTEM_CONFIG, Context.MODE_PRIVATE);
		pf.edit().putBoolean(ISREAD, type).commit();
	}
	
	/**
	 * Gives "" before any setIsRead call; after setIsRead(context,true) it gives "true", via
	 * String.valueOf of the stored Boolean.
	 */
	public static String getIsRead(Context context){
		pf=context.getSharedPreferences(SYSTEM_CONFIG, Context.MODE_PRIVATE);
		// 该值以boolean写入,按任意类型读取以免类型不符
		Object value = pf.getAll().get(ISREAD);
		return value == null ? "" : String.valueOf(value);
	}
}
