/*
 * Downloads the new version's APK on a background thread into the app's external files folder, or
 * its cache folder if that is unavailable. The result then goes back to the UI thread, which opens
 * the system installer through a FileProvider URI on success or shows 下载失败 on failure.
 */
package com.cydevia.newversion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.cydevia.widget.MiddleShowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，下载完成后打开安装界面
 */
public class DownNewVersion {

	public static void download(final Activity mActivity, final String apkUrl) {
		MiddleShowToast.showToastInfo(mActivity, "正在下载新版本");
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// cache folder is used instead.
		File dir = mActivity.getExternalFilesDir(null);
		if (dir == null) {
			dir = mActivity.getCacheDir();
		}
		// Fixed file name, so each download overwrites the previous one.
		final File apkFile = new File(dir, "newversion.apk");
		// The network transfer runs off the main thread, where Android does not allow network
		// access.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					// Any response other than 200 leaves ok false and leads to the failure toast.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(apkFile);
						byte[] buf = new byte[8192];
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
						out.close();
						in.close();
						ok = true;
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local so the UI runnable can read it.
				final boolean success = ok;
				// Starting the installer and showing toasts must happen on the UI thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							install(mActivity, apkFile);
						} else {
							MiddleShowToast.showToastInfo(mActivity, "下载失败");
						}
					}
				});
			}
		}).start();
	}

	// 打开安装界面
	private static void install(Activity mActivity, File apkFile) {
		// The authority must match a FileProvider the app registers as its package name plus
		// ".fileprovider", or this call throws.
		Uri uri = FileProvider.getUriForFile(mActivity,
				mActivity.getPackageName() + ".fileprovider", apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read permission lets the installer open the content URI; NEW_TASK allows the
		// installer to start as its own task.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}
