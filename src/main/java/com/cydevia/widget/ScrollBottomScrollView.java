/*
 * A ScrollView that calls its registered listener when a downward scroll brings the bottom of its
 * first child into view.
 */
package com.cydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到底部时回调的ScrollView
 */
public class ScrollBottomScrollView extends ScrollView {

	private OnScrollBottomListener onScrollBottomListener;

	public ScrollBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is kept: a new call replaces the old one, and null turns the callback off.
	 */
	public void registerOnScrollViewScrollToBottom(OnScrollBottomListener l) {
		onScrollBottomListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		// Fires only on downward movement, once the viewport's bottom edge t + getHeight() reaches
		// the child's measured height. For example, with a 2000 px child and an 800 px view it
		// fires from t = 1200.
		if (onScrollBottomListener != null && child != null && t > oldt
				&& t + getHeight() >= child.getMeasuredHeight()) {
			onScrollBottomListener.srollToBottom();
		}
	}

	public interface OnScrollBottomListener {
		void srollToBottom();
	}

	public interface OnScrollListener {
		void onScrolling(int t, int oldt);
	}
}
