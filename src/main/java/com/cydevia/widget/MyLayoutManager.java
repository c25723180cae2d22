/*
 * A GridLayoutManager that only passes the span count, orientation and reverse flag to its
 * parent's constructor.
 */
package com.cydevia.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 首页商品横条用的网格布局管理器
 */
public class MyLayoutManager extends GridLayoutManager {

	public MyLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}
}
