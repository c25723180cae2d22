/*
 * A SelfDialog that back presses and outside touches cannot close, with its dialog_no button
 * hidden.
 */
package com.cydevia.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cydevia.R;

/**
 * 只有确定按钮的提示框，返回键和点击外部都不能关闭
 */
public class NoCancleDialog extends SelfDialog {

	public NoCancleDialog(Context context) {
		super(context);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate, because dialog_no only exists once SelfDialog has
		// inflated its layout.
		findViewById(R.id.dialog_no).setVisibility(View.GONE);
	}
}
