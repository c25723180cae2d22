/*
 * Adds nothing to its base class; the constructor just passes the host activity up.
 */
package com.cydevia.fragment;

import android.app.Activity;

import com.cydevia.base.MulitViewRefreshBaseFragment;

public class PacLeftFragment extends MulitViewRefreshBaseFragment {

	/**
	 * 默认构造函数
	 * @param mActivity
	 */
	public PacLeftFragment(Activity mActivity) {
		super(mActivity);
	}

}
