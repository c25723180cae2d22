/*
 * Reopens the main screen at a given tab: it finishes any existing main activity first, passes the
 * index as the fragmentIndex extra, and finishes the caller.
 */
package com.cydevia.utils;

import android.app.Activity;
import android.content.Intent;

import com.cydevia.activity.MainActivity;

public class JumpToMain {

	public static void jumpToMain(Activity mActivity, int index) {
		if (MainActivity.isMainCreated) {
			MainActivity.instance.finish();
		}
		Intent i = new Intent(mActivity, MainActivity.class);
		i.putExtra("fragmentIndex", index);
		mActivity.startActivity(i);
		mActivity.finish();
	}

}
