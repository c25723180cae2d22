/*
 * Shows the static tabfragment_experience layout: initView inflates it into tabView, and initData
 * does nothing, so no data is loaded.
 */
package com.cydevia.fragment;

import android.app.Activity;
import android.view.View;

import com.cydevia.R;
import com.cydevia.base.BaseFragment;

public class ExperienceFragment extends BaseFragment {

	public ExperienceFragment(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public void initView() {
		tabView = View.inflate(mActivity, R.layout.tabfragment_experience, null);
	}

	@Override
	public void initData() {
	}

}
