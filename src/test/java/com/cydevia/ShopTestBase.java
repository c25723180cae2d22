package com.cydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.http.Login;
import com.cydevia.server.ShopServer;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in shop server, reached through the JVM's proxy
 * setting so that no host name in the app changes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	/** The seed member of the stand-in server. */
	protected static final String PHONE = "13800000000", PSD = "123456";

	protected static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ShopServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// A fresh connection per request: no reuse of one the stand-in has closed.
		System.setProperty("http.keepAlive", "false");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetServer() {
		server.reset();
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** The stand-in server's state, to change in place holding its lock (reset rebuilds it from the seed). */
	protected static Object shop() {
		return ReflectionHelpers.getField(server, "shop");
	}

	/** The stand-in server's seed (reset restores it), to change in place. */
	protected static JsonObject seed() {
		return ReflectionHelpers.getField(shop(), "seed");
	}

	/** Logs the seed member in through the app's own login. */
	protected static void login() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Login.login(activity, PHONE, PSD);
		waitFor(() -> activity.isFinishing());
		assertEquals(PHONE, UsersConfig.getPhoneNum(activity));
	}

	/** Waits for the activity to start another screen and returns its intent. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the screen an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast: the app's own toasts (MyToast) carry it in their view's toastText. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		View view = toast == null ? null : toast.getView();
		if (view != null && !(view instanceof TextView)) {
			view = view.findViewById(R.id.toastText);
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text == null ? "" : text;
	}

	/** Whether a toast with this text was shown in this test (the app's own toasts carry it in their view's toastText); for waitFor. */
	protected static boolean toasted(String text) {
		try {
			if (ShadowToast.showedToast(text)) {
				return true;
			}
			for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
				View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.toastText);
				if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
					return true;
				}
			}
		} catch (ConcurrentModificationException e) {
			// MyToast's timers show its toast again from other threads; waitFor asks again.
		}
		return false;
	}

	/** Calls the stand-in server directly, to set up or read its state: e.g. "v1/getCoupon?memberId=10001&couponId=301". */
	protected static JSONObject api(String call) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + call)
					.openConnection(Proxy.NO_PROXY);
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException | JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
