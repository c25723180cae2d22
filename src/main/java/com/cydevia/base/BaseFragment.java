/*
 * Base for fragments that receive their activity in the constructor. It prepares a BitmapUtils at
 * construction. In onCreateView it runs initView, then builds the loading dialogs, then runs
 * initData, and returns tabView as the fragment's view.
 */
package com.cydevia.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.BitmapUtils;
import com.cydevia.R;
import com.cydevia.widget.LoadingDialog;

import java.text.DecimalFormat;

/**
 * 基类Fragment
 * 
 */

public abstract class BaseFragment extends Fragment {

	public BitmapUtils baseUtils;
	public DecimalFormat df = new DecimalFormat("0.00");
	public LoadingDialog dialog, dialogBlue;
	public Activity mActivity;
	public View tabView;

	public BaseFragment(Activity mActivity) {
		this.mActivity = mActivity;
		initUtils();
	}

	public void initUtils() {
		baseUtils = new BitmapUtils(mActivity);
		baseUtils.configDefaultLoadFailedImage(R.drawable.loading_error);
		baseUtils.configDefaultLoadingImage(R.drawable.loading_error);
	}

	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	     Bundle savedInstanceState) {
		 // initView must assign tabView, otherwise onCreateView returns null and the fragment has
		 // no view. The dialogs exist only from init onward, so initData may use them but initView
		 // may not.
		 initView();
		 init();
	     initData();
	     return this.tabView;
	    }
	 
	public void init() {
		initLoading();
	}

	public void initLoading() {

		dialog = new LoadingDialog(mActivity, R.layout.dialog_loading);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialogBlue = new LoadingDialog(mActivity, R.layout.view_tips_loading);
		dialogBlue.setCancelable(false);
		dialogBlue.setCanceledOnTouchOutside(false);

	}

	abstract public void initData();


	public void initView() {

	}
}
