/*
 * Converts dp to pixels by screen density and rounds to the nearest pixel: 3dp at density 1.5
 * gives 3 × 1.5 + 0.5 = 5px.
 */
package com.cydevia.utils;

import android.content.Context;

/**
 * dp转px
 */
public class DpToPx {

	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
