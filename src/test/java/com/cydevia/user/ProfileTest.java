/*
 * Covers PersonalActivity, reached from the user tab's edit button after login: the avatar from
 * gallery or camera followed by a crop, the nickname screen and the password screen. Each test
 * shares the fields set in openPersonal. Answers to the picker, camera and crop intents are
 * injected with receiveResult, so the crop intent is checked before the test plays the crop's part
 * with a bitmap. Nickname and password tests check both the saving path and the ordered refusals.
 */
package com.cydevia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.cydevia.R;
import com.cydevia.activity.MainActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.fragment.user.ModifyNameActivity;
import com.cydevia.fragment.user.ModifyPsdActivity;
import com.cydevia.fragment.user.PersonalActivity;
import com.cydevia.http.Login;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The personal screen: avatar, nickname and password. */
public class ProfileTest extends UserTestBase {

	/**
	 * Set by openPersonal before each test; toPersonal is kept so that results can be delivered
	 * back to main.
	 */
	private MainActivity main;
	private Intent toPersonal;
	private PersonalActivity personal;

	/** Logged in, the user tab's edit button opens the personal screen. */
	@Before
	public void openPersonal() {
		login();
		main = userTab();
		waitFor(() -> "演示用户".equals(text(tab(main), R.id.user_name)));
		tab(main).findViewById(R.id.edit).performClick();
		toPersonal = nextStarted(main);
		personal = start(toPersonal);
	}

	/**
	 * Writes an 8 by 8 RGB PNG with one coloured pixel at (3, 3). mkdirs makes sure the parent
	 * directory exists before ImageIO writes.
	 */
	private static File image(File f) throws IOException {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, 0x33aa55);
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
		return f;
	}

	/** Chooses the avatar source in the dialog and returns the intent it starts. */
	private Intent choose(int button) {
		// The head-icon row opens a source dialog, and the chosen button starts either the gallery
		// pick or the camera capture.
		click(personal, R.id.rel_headIcon);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return nextStarted(personal);
	}

	/** Answers the crop screen with the cropped bitmap, as the system crop does. */
	private void crop(Uri expected, File img) {
		// The crop must target the picked or captured image. Its answer carries the bitmap in the
		// "data" extra, and a successful upload shows the avatar toast.
		Intent crop = nextStarted(personal);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(expected, crop.getData());
		shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(img.getPath())));
		waitToast("头像修改成功");
	}

	@Test
	public void galleryAvatarCroppedUploadedAndShownOnTab() throws IOException {
		Intent pick = choose(R.id.dialog_from_gallery);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File img = image(new File(personal.getCacheDir(), "picked.png"));
		// The gallery answers with a file URI pointing at the written image.
		shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		crop(Uri.fromFile(img), img);
		shadowOf(main).receiveResult(toPersonal, 404, null);
		// After the personal screen returns 404 to main, the stored icon path begins with member/
		// and the seed id. The tab's drawable then reports resource id -1, meaning it was not
		// built from a resource.
		waitFor(() -> UsersConfig.getUserIcon(main).startsWith("member/" + SEED_ID));
		ImageView icon = tab(main).findViewById(R.id.user_icon);
		waitFor(() -> {
			Drawable d = icon.getDrawable();
			return d != null && shadowOf(d).getCreatedFromResId() == -1;
		});
	}

	@Test
	public void cameraAvatarCroppedAndUploaded() throws IOException {
		Intent capture = choose(R.id.dialog_take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera writes to the URI given in EXTRA_OUTPUT, so the image is written there before
		// answering with no data.
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File img = image(new File(out.getPath()));
		shadowOf(personal).receiveResult(capture, Activity.RESULT_OK, null);
		crop(out, img);
		// The captured file is removed once the crop is uploaded, and a new login still returns
		// the uploaded icon path.
		assertFalse(img.exists());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Login.login(again, PHONE, PSD);
		waitFor(again::isFinishing);
		assertTrue(UsersConfig.getUserIcon(again).startsWith("member/" + SEED_ID));
	}

	@Test
	public void cameraAvatarCroppedAfterThePageIsRecreated() throws IOException {
		// Built from the same intent but kept in a controller, so the page can be recreated
		// between the capture and its result.
		ActivityController<PersonalActivity> c = Robolectric.buildActivity(PersonalActivity.class, toPersonal).setup();
		personal = c.get();
		Intent capture = choose(R.id.dialog_take_photo);
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File img = image(new File(out.getPath()));
		// Recreation replaces the instance, so the crop targets out only if the capture's output
		// URI survives into the new instance.
		personal = c.recreate().get();
		shadowOf(personal).receiveResult(capture, Activity.RESULT_OK, null);
		crop(out, img);
	}

	@Test
	public void nicknameOfSevenCharsSavedAndShownOnTab() {
		click(personal, R.id.rel_nickName);
		ModifyNameActivity m = start(nextStarted(personal));
		// Seven characters, the longest nickname the screen accepts.
		type(m, R.id.name, "七个字的小农夫");
		click(m, R.id.submit);
		waitToast("修改成功");
		assertTrue(m.isFinishing());
		MainActivity again = userTab();
		waitFor(() -> "七个字的小农夫".equals(text(tab(again), R.id.user_name)));
	}

	@Test
	public void nicknameRefusals() {
		click(personal, R.id.rel_nickName);
		ModifyNameActivity m = start(nextStarted(personal));
		refused(m, R.id.submit, "昵称不能为空");
		// Eight characters, one over the limit; the stored name stays unchanged.
		type(m, R.id.name, "八个字的新的昵称");
		refused(m, R.id.submit, "昵称不能超过7个字");
		assertEquals("演示用户", UsersConfig.getUserName(m));
	}

	@Test
	public void passwordChangedThenLoginWithNewOne() {
		click(personal, R.id.rel_modify_psd);
		ModifyPsdActivity m = start(nextStarted(personal));
		type(m, R.id.oldPsd, PSD);
		type(m, R.id.newPsd, "abcdef");
		click(m, R.id.submit);
		waitToast("修改成功");
		assertTrue(m.isFinishing());
		// Stored login data is cleared, so the next login must succeed with the new password
		// alone.
		UsersConfig.clean(m);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Login.login(again, PHONE, "abcdef");
		waitFor(again::isFinishing);
		assertEquals(SEED_ID, UsersConfig.getMemberId(again));
	}

	@Test
	public void passwordRefusals() {
		click(personal, R.id.rel_modify_psd);
		ModifyPsdActivity m = start(nextStarted(personal));
		// Checks run in order: empty old password, wrong old password, empty new password, then a
		// five-character new one.
		refused(m, R.id.submit, "请输入登录密码");
		type(m, R.id.oldPsd, "654321");
		refused(m, R.id.submit, "登录密码不正确");
		type(m, R.id.oldPsd, PSD);
		refused(m, R.id.submit, "请输入新密码");
		type(m, R.id.newPsd, "abcde");
		refused(m, R.id.submit, "密码不能少于6位");
		assertFalse(m.isFinishing());
	}
}
