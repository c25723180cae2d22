package com.cydevia.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.activity.MainActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.user.RegistActivity;
import com.cydevia.fragment.user.UserFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers shared by the account tests (issue 11). */
abstract class UserTestBase extends ShopTestBase {

	static final String SEED_ID = "10001";

	/** The latest toast's text, read from the app's own toast view where it has one. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		View v = t == null ? null : t.getView();
		TextView tv = v == null ? null : (TextView) v.findViewById(R.id.toastText);
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	static void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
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

	/** A direct call to the stand-in server, for state the test sets up. */
	static JsonObject api(String pathAndQuery) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + pathAndQuery).openConnection();
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
