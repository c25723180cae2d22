/*
 * An EditText subclass that adds no behaviour; its two-argument constructor lets layout XML
 * inflate it.
 */
package com.cydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局中使用的输入框，行为与EditText相同
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
