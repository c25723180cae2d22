/*
 * Compares the installed versionCode with the one the server reports. When the server's is higher,
 * it marks the app as outdated and shows an update dialog whose update button starts the APK
 * download. It also records today's date as the update-reminder time.
 */
package com.cydevia.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.App;
import com.cydevia.config.AppConfig;
import com.cydevia.config.UsersConfig;
import com.cydevia.newversion.DownNewVersion;
import com.cydevia.newversion.NewVersionDialog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNewVersion {

	// 获取当前版本code
	public static int getCurrentVersionCode(Activity mActivity) {
		// Stays 0 if the package lookup fails, so any positive server version then counts as
		// newer.
		int currentVerCode = 0;
		try {
			currentVerCode = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVerCode;
	}
	// 配置提醒时间
	public static void configRemindTime(Activity mActivity) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; the date is stored as text, not as a
		// timestamp.
		String currentTime = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1)
				+ "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
		UsersConfig.setNewversionTime(mActivity, currentTime);
	}

	// 检查是否有新版本
	public static void checkNewVersion(final Activity mActivity,
			final String type) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.mall.example/api/v1/newVersion",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jb = new JSONObject(responseInfo.result);
							// The server value is parsed as an integer; a JSONException is
							// swallowed, so a bad response leaves the state unchanged.
							if (Integer.parseInt(jb.getString("versionCode")) > getCurrentVersionCode(mActivity)) {
								AppConfig.setIsCheckVersion(mActivity, true);
								App.isNewestVersion = false;
								String url = jb.getString("versionUrl");
								String des = jb.getString("versionDesc");
								String apkUrl = jb.getString("apkUrl");
								findNewVersion(mActivity, url, des, apkUrl);
							} else if (Integer.parseInt(jb
									.getString("versionCode")) == getCurrentVersionCode(mActivity)) {
								// When the versions match, type "1" shows an up-to-date toast,
								// while "0" and other values stay silent; a lower server version
								// does nothing.
								if (!type.equals("0")) {
									if (type.equals("1")) {
										Toast.makeText(mActivity, "当前已是最新版本",
												Toast.LENGTH_SHORT).show();
									}
								}
							}
						} catch (JSONException e) {
						}
					}

				});
	}

	// 发现新版本
	protected static void findNewVersion(final Activity mActivity,
			final String url, final String des, final String apkUrl) {
		final NewVersionDialog selfDialog = new NewVersionDialog(mActivity);
		selfDialog.setTitle("发现新版本");
		selfDialog.setMessage(des);
		// The No-click listener dismisses the dialog and starts downloading apkUrl; the Yes-click
		// listener only dismisses it.
		selfDialog.setNoOnclickListener("立即更新",
				new NewVersionDialog.onNoOnclickListener() {
					@Override
					public void onNoClick() {
						selfDialog.dismiss();
						Uri uri = Uri.parse(url);
						DownNewVersion.download(mActivity, apkUrl);
					}
				});
		selfDialog.setYesOnclickListener("以后再说",
				new NewVersionDialog.onYesOnclickListener() {
					@Override
					public void onYesClick() {
						selfDialog.dismiss();
					}
				});
		selfDialog.show();
	}

}
