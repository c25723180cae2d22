/*
 * Measures and clears the app's internal cache folder and, when external storage is mounted, its
 * external cache folder. Sizes are added up recursively and shown with two decimals in the largest
 * unit that is at least 1. Clearing removes everything inside the folders but keeps the folders
 * themselves.
 */
package com.cydevia.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除（内部缓存目录和外部缓存目录）
 */
public class DataCleanManager {

	/**
	 * @return 缓存总大小，如"0K"、"12.5KB"、"3.21MB"
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		// The external cache only counts while storage is mounted, matching the cases
		// clearAllCache deletes.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * 删除目录下的全部内容，目录本身保留
	 */
	private static void deleteDir(File dir) {
		// getExternalCacheDir can return null, and that case is skipped.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		// listFiles returns null on an I/O error, and nothing is deleted then.
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Children are emptied first, because File.delete fails on a non-empty folder.
				deleteDir(child);
			}
			// Failed deletions are ignored, so the folder may keep some files.
			child.delete();
		}
	}

	private static long getFolderSize(File file) throws Exception {
		long size = 0;
		// A missing folder counts as 0 bytes.
		if (file == null) {
			return size;
		}
		File[] fileList = file.listFiles();
		if (fileList == null) {
			return size;
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				size = size + getFolderSize(f);
			} else {
				size = size + f.length();
			}
		}
		return size;
	}

	/**
	 * Under 1024 bytes gives "0K". 1536 bytes gives 1.5 KB, shown as "1.50KB", and 5242880 bytes
	 * gives "5.00MB".
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return format(kiloByte) + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return format(megaByte) + "MB";
		}
		return format(gigaByte) + "GB";
	}

	private static String format(double value) {
		// Double.toString gives the short decimal form before rounding half up to two places, so
		// 1.005 becomes 1.01.
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
