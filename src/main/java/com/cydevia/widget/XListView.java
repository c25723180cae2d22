/*
 * A ListView with a pull-to-refresh header, built in code and added as its first header row, which
 * cannot be selected. onTouchEvent grows the header while the list is at its top and the finger
 * drags down. On release it either enters the refreshing state and calls
 * IXListViewListener.onRefresh, or collapses the header. The caller ends a refresh with
 * stopRefresh. The current pull height is stored only in the layout params of mHeaderContainer,
 * which getHeaderHeight and setHeaderHeight read and write.
 */
package com.cydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView（各页面都关闭了加载更多，它的方法什么也不做）。
 * 下拉头是第0行（列表项的position要减1）。
 */
public class XListView extends ListView {

	// 拖动距离与下拉头增高的比例
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * The outer wrapper handed to addHeaderView; only its child mHeaderContainer changes height.
	 */
	private LinearLayout mHeaderView;
	/**
	 * Its layout-params height is the current pull height, 0 when collapsed.
	 */
	private LinearLayout mHeaderContainer;
	/**
	 * Fixed at mHeaderHeight and bottom-aligned inside the container, so the text slides up into
	 * view as the container grows.
	 */
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;

	// 下拉头完全展开的高度，下拉超过它松手即刷新
	private int mHeaderHeight;
	/**
	 * Raw Y of the previous touch event; -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;

	private boolean mEnablePullRefresh = true;
	/**
	 * True from a release past the threshold until stopRefresh. While it is true, drags neither
	 * grow nor shrink the header.
	 */
	private boolean mPullRefreshing = false;

	private IXListViewListener mListViewListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 60 dp in pixels, for example 180 px at density 3.0.
		mHeaderHeight = (int) (60 * density);

		// 下拉头：中间一层的高度随拖动变化（从0开始），文字内容固定高度贴底显示
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderHint.setTextColor(Color.parseColor("#666666"));
		mHeaderHint.setTextSize(14);
		mHeaderHint.setGravity(Gravity.CENTER);
		mHeaderTime = new TextView(context);
		mHeaderTime.setText("最近更新:刚刚");
		mHeaderTime.setTextColor(Color.parseColor("#999999"));
		mHeaderTime.setTextSize(12);
		mHeaderTime.setGravity(Gravity.CENTER);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		// The container starts at height 0, so the header stays hidden until it is pulled.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Passing isSelectable false makes the header row not clickable in the list.
		addHeaderView(mHeaderView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// This only hides the header text. Pulling itself is blocked by mEnablePullRefresh in
		// onTouchEvent.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is in progress, so extra calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
	}

	public void setRefreshTime(String time) {
		// The time string is shown after the fixed prefix, exactly as given.
		mHeaderTime.setText("最近更新:" + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Reads the requested height rather than the measured one, so it reflects the latest
	 * setHeaderHeight at once, before the next layout pass.
	 */
	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Clamps at 0, so pushing up beyond collapsed keeps the header hidden instead of setting a
		// negative height.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// No previous Y, which happens after a release or when a MOVE arrives first. Starting from
		// the current Y makes the first deltaY 0 rather than a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used so the reference point does not move when the header grows and
			// shifts the list's content.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Dragging down starts the header only when the first row is at the top. Once the
			// header is open, upward moves are handled here too, so the header can shrink back.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：下拉头增高，超过展开高度时提示松开刷新
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				// The header has already been resized. A 90 px drag adds 90 / 1.8 = 50 px, so a
				// 140 px header becomes 190 px; above a threshold of 180 this shows the release
				// hint.
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				// Holds the list on its top row while the header grows.
				setSelection(0);
				// The move is consumed so ListView does not also scroll by it.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手
			mLastY = -1;
			// During a refresh, a release leaves the header open at its full height.
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// A pull shorter than mHeaderHeight collapses the header without refreshing.
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在刷新...");
					// Snaps to exactly the full header height while refreshing, for example from
					// 190 down to 180.
					setHeaderHeight(mHeaderHeight);
					if (mListViewListener != null) {
						// Called on the UI thread inside the touch event. The header stays open
						// until the caller calls stopRefresh.
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// DOWN, UP and moves that do not pull all still reach ListView, so normal scrolling and
		// item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
