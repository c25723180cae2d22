/*
 * A SelfDialog for the user agreement with the dialog_yes button hidden.
 */
package com.cydevia.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cydevia.R;

/**
 * 用户协议弹框：标题、可滚动的协议正文和一个关闭按钮
 */
public class ArgumentDialog extends SelfDialog {

	public ArgumentDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so the dialog's views can already be found.
		findViewById(R.id.dialog_yes).setVisibility(View.GONE);
	}
}
