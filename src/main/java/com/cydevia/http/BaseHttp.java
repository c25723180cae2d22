/*
 * Holds one static loading dialog shared by the request classes that extend it. initLoading builds
 * a fresh dialog for the given activity, and it cannot be cancelled by the user.
 */
package com.cydevia.http;

import android.app.Activity;

import com.cydevia.R;
import com.cydevia.widget.LoadingDialog;

/**
 * 
 * @Title: BaseHttp.java
 */
public class BaseHttp {
	//加载对话框
	public static LoadingDialog dialogLoading;
	
	public static void initLoading(Activity mActivity){
		dialogLoading=new LoadingDialog(mActivity, R.layout.dialog_loading);
		dialogLoading.setCanceledOnTouchOutside(false);
		dialogLoading.setCancelable(false);
	}
	
	
}
