/*
 * Static pushAll takes an activity and performs no work.
 */
package com.cydevia.widget;

import android.app.Activity;

public class Pust {

	public static void pushAll(Activity mActivity) {
	}
}
