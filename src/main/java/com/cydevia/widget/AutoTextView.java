/*
 * A TextSwitcher that builds its two alternating TextViews as single-line, ellipsized, vertically
 * centred 14sp text. next() installs an upward scroll the first time it is called, so every
 * setText after that slides the old line out at the top and the new one in from below.
 */
package com.cydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 上下滚动切换的单行文字（首页农情播报）：调用next()后再setText，新文字从下方滚入
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setFactory makes TextSwitcher create its two child views by calling makeView.
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(14);
		textView.setTextColor(Color.parseColor("#333333"));
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// LayoutParams here are FrameLayout.LayoutParams inherited through TextSwitcher; the line
		// fills the switcher.
		textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return textView;
	}

	/**
	 * 设置向上滚动的切换动画，下一次setText时生效
	 */
	public void next() {
		// The animations are created only on the first call; later calls change nothing.
		if (getInAnimation() == null) {
			setInAnimation(createAnimation(1f, 0f));
			setOutAnimation(createAnimation(0f, -1f));
		}
	}

	private Animation createAnimation(float fromY, float toY) {
		// Offsets are measured in the view's own height: text comes in from one height below and
		// goes out to one height above.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		// Each slide takes 500 ms.
		animation.setDuration(500);
		return animation;
	}
}
