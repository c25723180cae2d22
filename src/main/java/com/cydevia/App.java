/*
 * Application subclass that holds process-wide state: a static list of activities, a static
 * version flag and a per-instance boolean for the package page. At start it sets up the shared
 * image loader with default settings.
 */
package com.cydevia;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存打开的Activity，初始化图片加载
 */
public class App extends Application {

	/** 当前打开的Activity（BaseActivity创建时加入，销毁时移除） */
	public static List<Activity> mList = new LinkedList<Activity>();

	/** 检查版本后发现新版本时置为false */
	public static boolean isNewestVersion = true;

	/** 套餐页是否打开单品一侧 */
	private boolean isPacRight = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader singleton has to be initialised before any display call; createDefault
		// builds its configuration from this context.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Appends without checking for duplicates, so adding the same activity twice keeps two
	 * entries.
	 */
	public static void addActivity(Activity activity) {
		mList.add(activity);
	}

	public boolean getIsPacRight() {
		return isPacRight;
	}

	public void setIsPacRight(boolean isPacRight) {
		this.isPacRight = isPacRight;
	}
}
