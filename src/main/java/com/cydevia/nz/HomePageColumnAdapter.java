package com.cydevia.nz;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.cydevia.R;
import com.cydevia.config.URLs;
import com.cydevia.data.Column;

import java.util.ArrayList;

/**
 * 农资首页快捷方式网格：网络图标和名称
 */
public class HomePageColumnAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<Column> mList;
	private BitmapUtils bitmapUtils;

	public HomePageColumnAdapter(Activity mActivity, ArrayList<Column> mList) {
		this.mActivity = mActivity;
		this.mList = mList;
		bitmapUtils = new BitmapUtils(mActivity);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading_error);
		bitmapUtils.configDefaultLoadingImage(R.drawable.loading_error);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = convertView;
		if (convertView == null) {
			v = View.inflate(mActivity, R.layout.item_homepage_column, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.column_icon);
			holder.name = (TextView) v.findViewById(R.id.column_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		bitmapUtils.display(holder.icon, URLs.URL_IMG + mList.get(position).getIconUrl());
		holder.name.setText(mList.get(position).getName());
		return v;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
