/*
 * Declares one static method that takes an activity; its body is empty, so calling it has no
 * effect.
 */
package com.cydevia.utils;

import android.app.Activity;

public class ChooseImgs {

	public static void chooseImgs(Activity mActivity) {
	}

}
