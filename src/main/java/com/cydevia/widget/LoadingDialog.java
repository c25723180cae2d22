/*
 * A Dialog with no title and a transparent window background, whose content is the layout resource
 * passed in.
 */
package com.cydevia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 加载中弹框：无标题、透明背景，内容为传入的布局
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int layoutRes) {
		super(context);
		// The platform requires requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
