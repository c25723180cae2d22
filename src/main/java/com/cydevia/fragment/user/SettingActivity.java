/*
 * Shows the settings screen: it fills a version line and the current cache size, then routes taps
 * on back, update check, cache clearing, logout and about to their actions. onCreate must find the
 * views before it wires listeners or reads the cache size, because both steps use the fields that
 * initView sets. Logout clears the stored user data, recomputes the cart count and finishes with
 * result code 404 to the screen that started it.
 */
package com.cydevia.fragment.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydevia.App;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.interf.RefreshInterface;
import com.cydevia.utils.CheckNewVersion;
import com.cydevia.utils.DataCleanManager;
import com.cydevia.utils.SetCartNum;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView top_left_img;
	private TextView title_text, cache_size, currentVersion, newVersionTag;
	private RelativeLayout versionUpdate, clearCache, aboutUs;
	private TextView exit;
	public RefreshInterface refreshInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initClick();
		// Runs after initView because it writes into cache_size. If measuring the cache fails, the
		// exception is only logged and the label keeps its layout text.
		initData();
	}

	@Override
	protected void initData() {
		try {
			cache_size.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initClick() {
		top_left_img.setOnClickListener(this);
		versionUpdate.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		exit.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
	}

	private void initView() {
		top_left_img = (ImageView) findViewById(R.id.top_left_img);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("设置");
		versionUpdate = (RelativeLayout) findViewById(R.id.versionUpdate);
		clearCache = (RelativeLayout) findViewById(R.id.clearCache);
		exit = (TextView) findViewById(R.id.exit);
		aboutUs = (RelativeLayout) findViewById(R.id.aboutUs);
		cache_size = (TextView) findViewById(R.id.cache_size);
		currentVersion = (TextView) findViewById(R.id.currentVersion);
		newVersionTag = (TextView) findViewById(R.id.newVersionTag);
		// The global flag picks the label. When it is set, the installed version name is shown and
		// the new-version tag is hidden; otherwise the tag is shown and the label announces a
		// newer version. If the package lookup fails, currentVersion keeps its layout visibility
		// and text.
		if (App.isNewestVersion) {
			newVersionTag.setVisibility(View.INVISIBLE);
			try {
				String currentVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				currentVersion.setVisibility(View.VISIBLE);
				currentVersion.setText("当前版本号：" + currentVersionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			newVersionTag.setVisibility(View.VISIBLE);
			currentVersion.setVisibility(View.VISIBLE);
			currentVersion.setText("发现新版本");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_img:
			finish();
			break;
		case R.id.versionUpdate:
			checkVersion();
			break;
		case R.id.clearCache:
			clearCache();
			break;
		case R.id.exit:
			// The 404 result goes to whoever started this screen for a result. UserFragment starts
			// it with ISUPDATE_USERINFO and reloads on return without checking the result code.
			UsersConfig.clean(SettingActivity.this);
			SetCartNum.setCartCount(SettingActivity.this);
			setResult(404);
			finish();
			break;
		case R.id.aboutUs:
			Intent aboutUsIntent=new Intent(SettingActivity.this,AboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		default:
			break;
		}
	}

	private void clearCache() {
		try {
			// The size is read before clearing so the toast reports how much was freed, then read
			// again so the label shows what remains. Any exception is logged and skips the steps
			// after it.
			String size = DataCleanManager.getTotalCacheSize(SettingActivity.this);
			DataCleanManager.clearAllCache(SettingActivity.this);
			Toast.makeText(SettingActivity.this, "已清除缓存" + size, Toast.LENGTH_SHORT).show();
			cache_size.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void checkVersion(){
		CheckNewVersion.checkNewVersion(this, "1");
	}
	/**
	 * 固定返回版本号 2
	 */
	private int getVersionCodeFromHttp() {
		return 2;
	}
}
