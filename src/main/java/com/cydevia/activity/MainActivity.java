/*
 * Hosts the app's four bottom tabs: the checked RadioGroup button maps to an index into a list of
 * four fragments, and setFragmentView hides the visible fragment and adds or shows the chosen one
 * in tab_frame. onCreate builds that list before any tab is shown, may run a version check, shows
 * the cart badge, and picks the starting tab from the fragmentIndex extra. The static instance and
 * isMainCreated expose this activity to other code. Back on a non-home tab returns to home; on
 * home, two presses within 2000 ms clear the config and end the process.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cydevia.App;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.base.BaseFragment;
import com.cydevia.config.AppConfig;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.HomeFragment1;
import com.cydevia.fragment.PacFragment;
import com.cydevia.fragment.ShopFragment;
import com.cydevia.fragment.user.UserFragment;
import com.cydevia.utils.CheckNewVersion;
import com.cydevia.widget.NoScrollViewPager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	public App app;
	private Activity mActivity = this;
	/**
	 * Set in onCreate and never reset in this class.
	 */
	public static boolean isMainCreated = false;

	public static MainActivity instance = null;
	/**
	 * Index into tabFragmentrList of the fragment that setFragmentView last showed; it starts at
	 * 0.
	 */
	public int currentFragmet = 0;

	private ArrayList<BaseFragment> tabFragmentrList;
	private FragmentTransaction ft;
	private NoScrollViewPager viewPager;
	private boolean isFirstAdd = true;// 是否是首次添加

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		isMainCreated = true;
		app = (App) getApplication();
		tab_group = (RadioGroup) findViewById(R.id.tab_group);
		// Checked before the listener is attached, so this check does not call setFragmentView
		// before tabFragmentrList exists.
		tab_group.check(R.id.tab_btn_1);
		tab_group.setOnCheckedChangeListener(this);
		if (!AppConfig.getIsCheckVersion(mActivity)) {
			CheckNewVersion.checkNewVersion(this, "0");
		}
		initTabFragment();
		initShopCartNum();
		// 在别处点击购物车跳转
		if (getIntent().getIntExtra("fragmentIndex", 0) != 0) {
			switch (getIntent().getIntExtra("fragmentIndex", 0)) {
			case 1:
				tab_group.check(R.id.tab_btn_2);
				break;
			case 2:
				tab_group.check(R.id.tab_btn_3);
				break;
			case 3:
				tab_group.check(R.id.tab_btn_4);
				break;
			}
		} else {
			setFragmentView(0);
		}
	}

	// 添加Fragment
	private void initTabFragment() {
		tabFragmentrList = new ArrayList<BaseFragment>();
		HomeFragment1 homeFragment = new HomeFragment1(MainActivity.this);
		ShopFragment shopFragment = new ShopFragment(MainActivity.this);
		PacFragment pacFragment = new PacFragment(MainActivity.this);
		UserFragment userFragment = new UserFragment(MainActivity.this);
		tabFragmentrList.add(homeFragment);
		tabFragmentrList.add(shopFragment);
		tabFragmentrList.add(pacFragment);
		tabFragmentrList.add(userFragment);
	}

	// 设置显示Fragment页面
	public void setFragmentView(int index) {
		BaseFragment fragment = tabFragmentrList.get(index);
		ft = getSupportFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The first call only adds the fragment, without a tag and without updating
		// currentFragmet. Later calls hide the current fragment and either add the requested one
		// under its TAB_FRAGMENT tag or show it again. Requesting the current index does nothing.
		if (isFirstAdd) {
			ft.add(R.id.tab_frame, fragment).commit();
			isFirstAdd = false;
		} else {
			if (currentFragmet != index) {
				if (!fragment.isAdded()) {
					ft.hide(tabFragmentrList.get(currentFragmet));
					ft.add(R.id.tab_frame, fragment, Constants.TAB_FRAGMENT[index]).commit();
					currentFragmet = index;
					isFirstAdd = false;
				} else {
					ft.hide(tabFragmentrList.get(currentFragmet));
					ft.show(fragment).commit();
					currentFragmet = index;
					isFirstAdd = false;
				}
			}
		}
	}

	/**
	 * The tag lookup returns null until that fragment has been added through the tagged path of
	 * setFragmentView.
	 */
	public ShopFragment getShopFragment() {
		FragmentManager manager = getSupportFragmentManager();
		return (ShopFragment) manager.findFragmentByTag(Constants.TAB_FRAGMENT[1]);
	}

	public UserFragment getUserFragment() {
		FragmentManager manager = getSupportFragmentManager();
		return (UserFragment) manager.findFragmentByTag(Constants.TAB_FRAGMENT[3]);
	}

	public TextView shopCartNum;
	private void initShopCartNum() {
		shopCartNum = (TextView) findViewById(R.id.shapcartNum);
		// An empty count or "0" hides the badge; any other string is shown exactly as stored.
		if (UsersConfig.getShopCartCounts(this).equals("") || UsersConfig.getShopCartCounts(this).equals("0")) {
			shopCartNum.setVisibility(View.INVISIBLE);
		} else {
			shopCartNum.setText(UsersConfig.getShopCartCounts(this));
			shopCartNum.setVisibility(View.VISIBLE);
		}
	}

	private String[] tab_names = new String[] { "首页", "购物车", "套餐", "个人中心" };

	public RadioGroup tab_group;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Buttons map to list indexes in order: button 1 to 0, button 2 to 1, button 3 to 2,
		// button 4 to 3.
		switch (checkedId) {
		case R.id.tab_btn_1:
			setFragmentView(0);
			break;
		case R.id.tab_btn_3:
			setFragmentView(2);
			break;
		case R.id.tab_btn_2:
			setFragmentView(1);
			break;
		case R.id.tab_btn_4:
			setFragmentView(3);
			break;
		}
	}

	private long exitTime = 0;

	// 双击退出方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (tabFragmentrList.get(currentFragmet) instanceof HomeFragment1) {
				// exitTime starts at 0, so the first press always shows the toast. For example, a
				// press at time t shows the toast and records t; a second press at t+1500 exits,
				// while one at t+2500 shows the toast again.
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast toast = Toast.makeText(MainActivity.this,
							getResources().getString(R.string.exit),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					exitTime = System.currentTimeMillis();
				} else {
					AppConfig.clean(getApplicationContext());
					finish();
					killAll();
					System.exit(0);
				}
			} else {
				// Checking the home button fires onCheckedChanged, which shows index 0.
				instance.tab_group.check(R.id.tab_btn_1);
			}
			// The back event is consumed in both branches, so the default back handling never runs
			// here.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to UMShareAPI so that results from platform apps opened for
		// sharing reach the share SDK.
		UMShareAPI.get(MainActivity.this).onActivityResult(requestCode, resultCode, data);
	}
}
