/*
 * A SelfDialog that the user cannot close by touching outside it.
 */
package com.cydevia.newversion;

import android.app.Activity;

import com.cydevia.widget.SelfDialog;

/**
 * 发现新版本提示框：标题、说明和左右两个按钮
 */
public class NewVersionDialog extends SelfDialog {

	public NewVersionDialog(Activity activity) {
		super(activity);
		setCanceledOnTouchOutside(false);
	}
}
