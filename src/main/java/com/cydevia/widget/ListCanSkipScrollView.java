/*
 * Keeps this ScrollView from taking touch gestures away from its children.
 */
package com.cydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ListCanSkipScrollView extends ScrollView {

	public ListCanSkipScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListCanSkipScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListCanSkipScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With false here, children see every gesture, and the view scrolls only from events no
		// child consumed.
		return false;
	}

}
