/*
 * Decodes a bitmap resource in two passes: first only its size is read, then it is decoded at a
 * power-of-two scale that keeps it at least as large as the requested size.
 */
package com.cydevia.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 大图按需缩小采样后再解码，避免内存溢出
 */
public class BigBitmapUtils {

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		// 先只读尺寸，算出采样率再解码
		BitmapFactory.Options options = new BitmapFactory.Options();
		// In this pass only outWidth and outHeight are filled in, and no pixel memory is
		// allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * 宽高都不小于要求尺寸的最大的2的幂
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Images no larger than the requested size keep a sample size of 1.
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// A 2000×1000 image with a request of 500×250 has halves of 1000×500. The loop goes 1,
			// then 2, then 4, and stops because 500 / 4 = 125 is below 250. The image is decoded
			// at 500×250.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
