/*
 * BaseAdapter for a grid of columns, each cell showing a local icon resource and a name from
 * item_column. Cells are recycled with a ViewHolder stored in the view tag.
 */
package com.cydevia.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.data.Column;

import java.util.ArrayList;

/**
 * 个人中心栏目网格：每格一个本地图标和名称
 */
public class ColumnAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * The caller's list is stored as is, so changes to it appear after notifyDataSetChanged.
	 */
	private ArrayList<Column> mList;

	public ColumnAdapter(Activity mActivity, ArrayList<Column> mList) {
		this.mActivity = mActivity;
		this.mList = mList;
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
		// Only new cells inflate the layout and look up their views; recycled cells reuse the
		// holder.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_column, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.column_icon);
			holder.name = (TextView) convertView.findViewById(R.id.column_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Column column = mList.get(position);
		// getIcon is a drawable resource id; HomePageColumnAdapter replaces this image after the
		// cell is filled.
		holder.icon.setImageResource(column.getIcon());
		holder.name.setText(column.getName());
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
