package com.cydevia.widget;

import android.view.View;

/**
 * Callback for clicks on a subview of a list item.
 */
public interface OnViewItemClickListener {
	/**
	 * @param view
	 *            subview that was clicked.
	 * @param position
	 *            the item position.
	 */
	void onItemClick(View view, int position);
}
