/*
 * Tests the settings and feedback screens: the version line and manual update check, cache size
 * and clearing, logout, the about page and sending feedback. App.isNewestVersion is static and
 * outlives each test, so newestAgain sets it back to true after every one. Screens reached from
 * the user tab go through column, which waits for the logged-in name before clicking a grid
 * position.
 */
package com.cydevia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.cydevia.App;
import com.cydevia.R;
import com.cydevia.activity.MainActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.user.AboutUsActivity;
import com.cydevia.fragment.user.FeedbackActivity;
import com.cydevia.fragment.user.SettingActivity;
import com.cydevia.newversion.NewVersionDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Settings (version, cache, logout, about) and feedback. */
public class SettingTest extends UserTestBase {

	@After
	public void newestAgain() {
		App.isNewestVersion = true;
	}

	private static SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** Logged in, the user tab's column at the position opens its screen. */
	private static Intent column(MainActivity main, int position) {
		// Waiting for the name first makes sure the tab treats the member as logged in; otherwise
		// the click would open login instead.
		waitFor(() -> "演示用户".equals(text(tab(main), R.id.user_name)));
		((GridView) tab(main).findViewById(R.id.column_grid)).performItemClick(null, position, 0);
		return nextStarted(main);
	}

	@Test
	public void versionLineAndManualCheckOfferNewVersion() {
		SettingActivity s = settings();
		// Before the server's version code is raised, the version name is 1.0, no update tag shows
		// and a manual check is refused.
		assertEquals("当前版本号：1.0", text(s.getWindow().getDecorView(), R.id.currentVersion));
		assertEquals(View.INVISIBLE, s.findViewById(R.id.newVersionTag).getVisibility());
		refused(s, R.id.versionUpdate, "当前已是最新版本");
		// A higher version code makes the manual check show NewVersionDialog with the server's
		// release note.
		server.setVersionCode(2);
		click(s, R.id.versionUpdate);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("修复已知问题，提升稳定性", text(d.getWindow().getDecorView(), R.id.dialog_message));
		d.findViewById(R.id.dialog_no).performClick();
		assertFalse(d.isShowing());
		// The download follows: a toast, a VIEW intent with the APK MIME type, and a non-empty
		// newversion.apk in the external files directory.
		waitToast("正在下载新版本");
		Intent install = nextStarted(s);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(s.getExternalFilesDir(null), "newversion.apk").length() > 0);
		// A fresh settings screen now shows the new-version line and tag.
		SettingActivity again = settings();
		assertEquals("发现新版本", text(again.getWindow().getDecorView(), R.id.currentVersion));
		assertEquals(View.VISIBLE, again.findViewById(R.id.newVersionTag).getVisibility());
	}

	@Test
	public void clearCacheEmptiesCacheDir() throws IOException {
		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			// 2048 bytes are shown as 2048 / 1024 = 2.00KB; after clearing, the size reads 0K and
			// the file is gone.
			out.write(new byte[2048]);
		}
		SettingActivity s = settings();
		assertEquals("2.00KB", text(s.getWindow().getDecorView(), R.id.cache_size));
		refused(s, R.id.clearCache, "已清除缓存2.00KB");
		assertEquals("0K", text(s.getWindow().getDecorView(), R.id.cache_size));
		assertFalse(junk.exists());
	}

	@Test
	public void exitLogsOutAndTabShowsLogin() {
		login();
		MainActivity main = userTab();
		// Position 7 opens settings. Logging out finishes it with 404 and empties the stored phone
		// and id, and that code returned to main switches the tab back to the login prompt.
		Intent toSettings = column(main, 7);
		SettingActivity s = start(toSettings);
		click(s, R.id.exit);
		assertTrue(s.isFinishing());
		assertEquals(404, shadowOf(s).getResultCode());
		assertEquals("", UsersConfig.getPhoneNum(s));
		assertEquals("", UsersConfig.getMemberId(s));
		shadowOf(main).receiveResult(toSettings, 404, null);
		waitFor(() -> "登录/注册".equals(text(tab(main), R.id.user_name)));
	}

	@Test
	public void aboutUsShowsNameAndVersion() {
		SettingActivity s = settings();
		click(s, R.id.aboutUs);
		AboutUsActivity about = start(nextStarted(s));
		View v = about.getWindow().getDecorView();
		assertEquals(about.getString(R.string.app_name), text(v, R.id.about_appname));
		// The about page repeats the 1.0 version seen in settings.
		assertEquals("版本号：1.0", text(v, R.id.about_version));
	}

	@Test
	public void feedbackSentFromUserTab() {
		login();
		// Position 6 opens feedback.
		FeedbackActivity f = start(column(userTab(), 6));
		type(f, R.id.feedback_text, "送货很快");
		// The counter shows the four typed characters out of a limit of 200.
		assertEquals("4/200", text(f.getWindow().getDecorView(), R.id.textNum));
		click(f, R.id.feedback_btn);
		waitToast("提交成功");
		assertTrue(f.isFinishing());
	}

	@Test
	public void blankFeedbackRefused() {
		login();
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// Spaces alone count as empty, and the screen stays open.
		type(f, R.id.feedback_text, "  ");
		refused(f, R.id.feedback_btn, "信息为空");
		assertFalse(f.isFinishing());
	}
}
