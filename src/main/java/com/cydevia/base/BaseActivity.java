/*
 * Base for the app's activities: on creation it builds two non-cancelable loading dialogs and a
 * BitmapUtils with a placeholder image, then registers itself in App's activity list, and
 * onDestroy removes it again. It reports resume and pause to MobclickAgent. It also offers a title
 * bar whose back image finishes the screen, a retry screen that reruns initData, a database
 * helper, and killAll, which ends every registered activity and then the process.
 */
package com.cydevia.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.cydevia.App;
import com.cydevia.R;
import com.cydevia.sqlite.RecordSQLiteOpenHelper;
import com.cydevia.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.LinkedList;

/**
 * Activity基类
 * 
 */
public abstract class BaseActivity extends FragmentActivity {

	public BitmapUtils baseUtils;
	public DecimalFormat df = new DecimalFormat("0.00");
	public LoadingDialog dialog, dialogBlue;
	public TextView title_text;
	public SQLiteDatabase db;
	public ImageView top_left_img;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Each call resets the resources' configuration to Configuration defaults, so device settings
	 * such as font scale do not affect this activity's resources.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments take this activity in their constructors and each screen adds them anew in
		// onCreate, so the ones the system saved (rotation, process death) are not restored.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		// The dialogs and the image loader exist only after this call, so subclasses must call
		// super.onCreate before using them.
		init();
		App.addActivity(this);
	}

	public SQLiteDatabase initDataBase() {
		// Opens the "sxyn.db" database at schema version 1, stores it in db and also returns it.
		RecordSQLiteOpenHelper oh = new RecordSQLiteOpenHelper(this,
				"sxyn.db", null, 1);
		db = oh.getWritableDatabase();
		return db;
	}

	public void initLoadingView() {

	}

	/**
	 * 初始化网络异常界面
	 */
	public void initNoNetView() {
		// Expects dialog to exist, which init ensures during onCreate; the whole content view is
		// then replaced by the retry layout.
		dialog.dismiss();
		setContentView(R.layout.include_nonet1);
		findViewById(R.id.again).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initData();
			}
		});

	}

	protected void initData() {

	}

	/**
	 * 顶部标题
	 */
	public void initTopTitle() {
		// The current layout must contain top_left_img and title_text, so call this after
		// setContentView.
		top_left_img = (ImageView) findViewById(R.id.top_left_img);
		title_text = (TextView) findViewById(R.id.title_text);
		top_left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Log.d("bug","执行了base");
			}
		});

	}

	// MobclickAgent.onKillProcess(context) 用来保存统计数据。
	@SuppressWarnings("unchecked")
	public void killAll() {
		LinkedList<Activity> copy;
		// 复制了一份 Activity 集合
		copy = new LinkedList<Activity>(App.mList);
		// Iterating a copy keeps the loop independent of onDestroy removing entries from
		// App.mList.
		for (Activity activity : copy) {
			activity.finish();
		}
		MobclickAgent.onKillProcess(this);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		App.mList.remove(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public void init() {
		initLoading();
		initUtils();
	}

	public void initUtils() {

		baseUtils = new BitmapUtils(this);
		baseUtils.configDefaultLoadFailedImage(R.drawable.loading_error);
		baseUtils.configDefaultLoadingImage(R.drawable.loading_error);
	}

	public void initLoading() {

		dialog = new LoadingDialog(this, R.layout.dialog_loading);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialogBlue = new LoadingDialog(this, R.layout.view_tips_loading);
		dialogBlue.setCancelable(false);
		dialogBlue.setCanceledOnTouchOutside(false);
	}
}
