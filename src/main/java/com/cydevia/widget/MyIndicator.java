/*
 * Builds a row of equal-width text tabs, one for each page of a ViewPager's adapter, and keeps the
 * tab colours in step with the selected page. setViewPager rebuilds the tabs, makes each tab's
 * click call setCurrentItem, and registers a page listener that calls selectTab. It then colours
 * the tab of the current page straight away.
 */
package com.cydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签（文字取自适配器的getPageTitle），点击切换页面，当前页高亮
 */
public class MyIndicator extends LinearLayout {

	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_SELECTED = Color.parseColor("#4caf50");

	public MyIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Set the pager's adapter before calling this. The tab count and titles are read only here, so
	 * a later change to the adapter needs another call.
	 */
	public void setViewPager(final ViewPager viewPager) {
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// i changes on every pass, so the click listener captures this per-tab copy instead.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(14);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			// Every child must be a tab TextView added by setViewPager. A position outside the tab
			// range leaves all tabs in the normal colour.
			tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
