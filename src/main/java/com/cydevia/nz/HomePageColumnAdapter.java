/*
 * Home-page shortcut grid that reuses ColumnAdapter's cells. After the parent fills in each cell,
 * the icon is replaced by an image loaded from the network.
 */
package com.cydevia.nz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cydevia.R;
import com.cydevia.config.URLs;
import com.cydevia.data.Column;
import com.cydevia.widget.ColumnAdapter;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 农资首页快捷方式网格：与个人中心栏目相同，图标取自网络
 */
public class HomePageColumnAdapter extends ColumnAdapter {

	/**
	 * Kept here because the parent's list field is private; both refer to the same list.
	 */
	private ArrayList<Column> mList;
	private BitmapUtils bitmapUtils;

	public HomePageColumnAdapter(Activity mActivity, ArrayList<Column> mList) {
		super(mActivity, mList);
		this.mList = mList;
		bitmapUtils = new BitmapUtils(mActivity);
		// The same drawable is used while an image loads and when it fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading_error);
		bitmapUtils.configDefaultLoadingImage(R.drawable.loading_error);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// The parent has already set the local icon resource; this replaces it with the image at
		// URL_IMG plus the column's icon path.
		bitmapUtils.display(v.findViewById(R.id.column_icon), URLs.URL_IMG + mList.get(position).getIconUrl());
		return v;
	}
}
