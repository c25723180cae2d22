/*
 * Supplies a pager with six order-list fragments, one for each status code "0" to "5", and gives
 * each the tab title stored under the same key.
 */
package com.cydevia.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.cydevia.fragment.OrderManagementFragment;

public class OrderPagerAdapter extends FragmentPagerAdapter {

	SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	SparseArray<String> tabs = new SparseArray<String>();

	public OrderPagerAdapter(Activity mActivity, FragmentManager fm) {
		super(fm);
		// All fragments are built up front and held for the adapter's lifetime, so getItem returns
		// the same instance for a position every time.
		fragments.put(0, OrderManagementFragment.newInstance(mActivity, "0"));
		fragments.put(1, OrderManagementFragment.newInstance(mActivity, "1"));
		fragments.put(2, OrderManagementFragment.newInstance(mActivity, "2"));
		fragments.put(3, OrderManagementFragment.newInstance(mActivity, "3"));
		fragments.put(4, OrderManagementFragment.newInstance(mActivity, "4"));
		fragments.put(5, OrderManagementFragment.newInstance(mActivity, "5"));

		tabs.put(0, "全部");
		tabs.put(1, "待付款");
		tabs.put(2, "待发货");
		tabs.put(3, "待收货");
		tabs.put(4, "待评价");
		tabs.put(5, "退款中");
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The count comes from the fragments array, so each fragment added needs a title at the
		// same key in tabs.
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position);
	}

	// Fragments are kept alive; nothing is destroyed here
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
