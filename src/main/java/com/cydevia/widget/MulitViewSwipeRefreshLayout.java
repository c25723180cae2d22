/*
 * Lets a SwipeRefreshLayout decide whether pull-to-refresh may start from a separately given view,
 * set through setViewGroup.
 */
package com.cydevia.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public class MulitViewSwipeRefreshLayout extends SwipeRefreshLayout {
    private View view;

    public MulitViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MulitViewSwipeRefreshLayout(Context context) {
        super(context);
    }

    /**
     * 设置需要滑动的ViewGroup
     *
     * @param view
     */
    public void setViewGroup(View view) {
        this.view = view;
    }

    @Override
    public boolean canChildScrollUp() {
        // A list can still scroll up if it has rows and either its first visible row is past 0 or
        // row 0's top sits above the top padding; an empty list gives false, which allows refresh.
        // Other views use the base check.
        if (view != null && view instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) view;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView
                    .getChildAt(0).getTop() < absListView.getPaddingTop());
        } else {
            return super.canChildScrollUp();

        }
    }
}
