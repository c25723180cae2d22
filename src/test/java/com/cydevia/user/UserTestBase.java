package com.cydevia.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.activity.MainActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.user.RegistActivity;
import com.cydevia.fragment.user.UserFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Helpers shared by the account tests. */
abstract class UserTestBase extends ShopTestBase {

	static final String SEED_ID = "10001";


	static void waitToast(String text) {
		waitFor(() -> toasted(text));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks and checks the toast the click gives. */
	static void refused(Activity a, int button, String toast) {
		click(a, button);
		waitToast(toast);
	}

	/** The main screen opened on its user tab, as JumpToMain opens it. */
	static MainActivity userTab() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentIndex", 3);
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	static View tab(MainActivity main) {
		for (Object f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserFragment) {
				return ((UserFragment) f).getView();
			}
		}
		throw new AssertionError("no user tab");
	}

	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Asks for the SMS code on a code screen and returns the code the phone made. */
	static String smsCode(Activity a, String phone) {
		type(a, R.id.phoneEdit, phone);
		click(a, R.id.getCode);
		waitToast("短信验证码已发送");
		return (String) field(a, "createRandom");
	}

	/** Registers a member through RegistActivity; the new member is logged in after. */
	static void register(String phone, String psd, String referrer) {
		RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
		String before = UsersConfig.getMemberId(r);
		type(r, R.id.VerificationCodeEdit, smsCode(r, phone));
		type(r, R.id.psdEdit, psd);
		type(r, R.id.recommended, referrer);
		click(r, R.id.regist);
		waitFor(() -> !UsersConfig.getMemberId(r).equals(before) && !UsersConfig.getMemberId(r).isEmpty());
		assertEquals(phone, UsersConfig.getPhoneNum(r));
	}

}
