/*
 * Shows the app's display label and its installed version name under the title 关于我们.
 */
package com.cydevia.fragment.user;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initTopTitle();
		TextView appName = (TextView) findViewById(R.id.about_appname);
		TextView version = (TextView) findViewById(R.id.about_version);
		// The label comes from the application info, so it matches the name shown in the launcher.
		appName.setText(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			// Looks up this app's own package; if the lookup fails, the version view keeps
			// whatever text the layout gives it.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			version.setText("版本号：" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("关于我们");
	}
}
