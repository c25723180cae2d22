/*
 * Renders each OrderData as an order-confirmation row with an image, name, price and quantity, and
 * picks the fields by the item's order type: "0" reads a package and "1" reads a farm product.
 * Images load through one BitmapUtils, built in the constructor with the same placeholder for
 * loading and for failure. The list is held by reference, so changes to it show only after the
 * owner calls notifyDataSetChanged.
 */
package com.cydevia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.cydevia.R;
import com.cydevia.data.OrderData;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<OrderData> orderList;
	private BitmapUtils baseUtils;

	public OrderListAdapter(Activity mActivity, ArrayList<OrderData> orderList) {

		this.mActivity = mActivity;
		this.orderList = orderList;
		baseUtils = new BitmapUtils(mActivity);
		baseUtils.configDefaultLoadFailedImage(R.drawable.loading_error);
		baseUtils.configDefaultLoadingImage(R.drawable.loading_error);

	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is not reused.
		View v = View.inflate(mActivity, R.layout.item_orderconfirm, null);
		ImageView img = (ImageView) v.findViewById(R.id.icon);
		TextView name = (TextView) v.findViewById(R.id.proName);
		TextView price = (TextView) v.findViewById(R.id.proPrice);
		TextView proNum = (TextView) v.findViewById(R.id.proNum);
		String packageName;
		String packageType;
		// Only order types "0" and "1" fill the row; any other value returns the inflated layout
		// with its default contents.
		if (orderList.get(position).getOrdertype().equals("0")) {
			baseUtils.display(img, "http://api.farmshop.example/api/v1/imageShow/"
					+ orderList.get(position).getTabPackage().getPackageUrl());
			packageName = orderList.get(position).getTabPackage()
					.getPackagename();
			packageType = orderList.get(position).getPackagecyctypeid();
			// The bracketed part applies only when the package standard contains a "2" or a "3".
			// The standard is a "|"-separated list of comma pairs; the cycle type picks the
			// segment, and the text after that segment's first comma is shown in brackets. For
			// example, "a,3|b,6|c,12" with cycle type "2" takes "b,6" and shows "name(6)"; types
			// "0" and "1" both take the first segment.
			if (orderList.get(position).getTabPackage().getPackagestandard()
					.contains("3")
					|| orderList.get(position).getTabPackage()
							.getPackagestandard().contains("2")) {
				if (packageType.equals("0") || packageType.equals("1")) {
					name.setText(packageName
							+ "("
							+ orderList.get(position).getTabPackage()
									.getPackagestandard().split("\\|")[0]
									.split(",")[1] + ")");
				} else if (packageType.equals("2")) {
					name.setText(packageName
							+ "("
							+ orderList.get(position).getTabPackage()
									.getPackagestandard().split("\\|")[1]
									.split(",")[1] + ")");
				}
				if (packageType.equals("3")) {
					name.setText(packageName
							+ "("
							+ orderList.get(position).getTabPackage()
									.getPackagestandard().split("\\|")[2]
									.split(",")[1] + ")");
				}
			} else {
				name.setText(packageName);
			}
			price.setText("￥" + orderList.get(position).getPrice());
			proNum.setText("x" + orderList.get(position).getCount());

		} else if (orderList.get(position).getOrdertype().equals("1")) {
			baseUtils.display(
					img,
					"http://api.farmshop.example/api/v1/imageShow/"
							+ orderList.get(position).getTabFarmproduct()
									.getProductimgurl());
			name.setText(orderList.get(position).getTabFarmproduct()
					.getProductname());
			price.setText("￥" + orderList.get(position).getPrice());
			proNum.setText("x" + orderList.get(position).getCount());
		}

		return v;
	}

}
