/*
 * Robolectric tests of app start-up and the main screen: the GifActivity1 splash with its skip
 * buttons and image link, MainActivity's tab bar, back-key handling, the cart badge and the
 * new-version dialog. Each test builds activities directly, then uses waitFor or nextStarted to
 * idle the main looper while network replies arrive on other threads, until the expected screen
 * start or view state appears. Seed edits are undone by the base class's per-test reset.
 * Proxy-port changes are put back in finally blocks.
 */
package com.cydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.fragment.HomeFragment1;
import com.cydevia.fragment.PacFragment;
import com.cydevia.fragment.ShopFragment;
import com.cydevia.fragment.user.UserFragment;
import com.cydevia.http.AddToCart;
import com.cydevia.newversion.NewVersionDialog;
import com.cydevia.utils.JumpToMain;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The program's start: the launcher splash counts down and opens the main screen on its home tab. */
public class StartTest extends ShopTestBase {

	@Test
	public void launcherReachesMainScreen() {
		// setup() takes the splash through create, start and resume; nextStarted then idles the
		// looper until the splash starts another screen.
		GifActivity1 splash = Robolectric.buildActivity(GifActivity1.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = start(next);
		// The fragment list may still be empty right after setup, so the test waits before
		// checking that the first fragment is the home tab.
		waitFor(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
		assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment1);
		System.out.println("Main screen reached: " + main.getString(R.string.app_name));
	}

	@Test
	public void startPageMissingOrMalformedGoesStraightToMain() {
		// null removes the seconds field and "three" makes it non-numeric. Both must send the
		// splash straight to the main screen.
		for (String seconds : new String[] {null, "three"}) {
			// The seed is edited in place, and both passes of the loop edit the same page object.
			JsonObject page = seed().getAsJsonObject("startPage");
			if (seconds == null) {
				page.remove("seconds");
			} else {
				page.addProperty("seconds", seconds);
			}
			GifActivity1 splash = Robolectric.buildActivity(GifActivity1.class).setup().get();
			assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
			// The splash finishes itself, so it does not stay behind the main screen.
			assertTrue(splash.isFinishing());
		}
	}

	/** The splash once /showStartPage has answered (its views take clicks from then on). */
	private static GifActivity1 splashShown() {
		GifActivity1 splash = Robolectric.buildActivity(GifActivity1.class).setup().get();
		// The reply arrives on another thread, so this polls for the image's click listener rather
		// than waiting a fixed time.
		waitFor(() -> splash.findViewById(R.id.gif1).hasOnClickListeners());
		return splash;
	}

	@Test
	public void jumpAndSecondsOpenMainAtOnce() {
		for (int id : new int[] {R.id.jump, R.id.seconds}) {
			GifActivity1 splash = splashShown();
			// A volume key goes through onKeyDown and must not close the splash, unlike the two
			// buttons tested next.
			splash.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertFalse(splash.isFinishing());
			click(splash, id);
			assertTrue(splash.isFinishing());
			// No wait is needed here: the click has already recorded the start of MainActivity.
			assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void offlineLauncherStillReachesMainScreen() {
		// The app's requests go through the proxy, so pointing it at port 1 makes them fail to
		// connect. The saved port is restored in finally so later tests reach the server again.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			GifActivity1 splash = Robolectric.buildActivity(GifActivity1.class).setup().get();
			assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
			assertTrue(splash.isFinishing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void imageTapOpensTheNamedPackage() {
		GifActivity1 splash = splashShown();
		click(splash, R.id.gif1);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(PacDetailsActivity.class.getName(), next.getComponent().getClassName());
		PacDetailsActivity details = start(next);
		TextView title = details.findViewById(R.id.pac_title);
		// The title arrives only after the details screen fetches the package, so the test waits
		// for it.
		waitFor(() -> "家庭蔬菜套餐".equals(title.getText().toString()));
	}

	private static MainActivity main(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static Fragment shown(MainActivity main) {
		// Returns the first fragment that is not hidden. Tabs stay in the manager and are shown or
		// hidden rather than replaced.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void tabButtonsSwitchTabs() {
		MainActivity main = main(new Intent());
		// Ending on tab 1 checks that switching back to a fragment already created works.
		int[] tabs = {R.id.tab_btn_2, R.id.tab_btn_3, R.id.tab_btn_4, R.id.tab_btn_1};
		Class<?>[] fragments = {ShopFragment.class, PacFragment.class, UserFragment.class, HomeFragment1.class};
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			assertEquals(fragments[i], shown(main).getClass());
		}
		// Home already existed, and visiting the other three tabs adds one fragment each, for four
		// in total.
		assertEquals(4, main.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void addingToCartShowsTheBadge() {
		login();
		MainActivity main = main(new Intent());
		// Before anything is added, the badge is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, main.shopCartNum.getVisibility());
		// Adds through the app's own request helper, not api(), so that the badge update path
		// runs.
		AddToCart.pacAddToShopCart(main, false, "101", "98", "1", "4");
		waitFor(() -> main.shopCartNum.getVisibility() == View.VISIBLE);
		assertEquals("1", main.shopCartNum.getText().toString());
	}

	@Test
	public void fragmentIndexOpensThatTabAndHomeStillWorks() {
		Class<?>[] fragments = {ShopFragment.class, PacFragment.class, UserFragment.class};
		// fragmentIndex 1 to 3 open the cart, packages and user tabs, in the order of the
		// fragments array.
		for (int index = 1; index <= 3; index++) {
			Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
			JumpToMain.jumpToMain(caller, index);
			// jumpToMain finishes the calling screen.
			assertTrue(caller.isFinishing());
			MainActivity main = start(nextStarted(caller));
			assertEquals(fragments[index - 1], shown(main).getClass());
			click(main, R.id.tab_btn_1);
			assertEquals(HomeFragment1.class, shown(main).getClass());
		}
	}

	private static boolean back(MainActivity main) {
		// Calls onKeyDown directly and returns whether the activity handled the key, then idles
		// the looper so posted work runs.
		boolean handled = main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	@Test
	public void backGoesHomeThenTwiceOnHomeExits() {
		MainActivity main = main(new Intent());
		click(main, R.id.tab_btn_3);
		// On a non-home tab, the first back returns to home and is consumed.
		assertTrue(back(main));
		assertEquals(HomeFragment1.class, shown(main).getClass());
		// On home, the first back only shows the exit hint; the activity keeps running.
		assertTrue(back(main));
		assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The third back calls System.exit. This SecurityManager allows every permission but
		// throws on checkExit, which turns the exit into a catchable exception.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(main);
			fail("no exit");
		} catch (SecurityException expected) {
			// Status 0 confirms that the activity asked for a normal exit.
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Restored in finally so no later test runs with the exit trap in place.
			System.setSecurityManager(before);
		}
		// Both assertions pass only because finish() and killProcess ran before the exit call
		// threw.
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void newerVersionShowsTheDialog() {
		// The server now reports version code 2, above the app's own, which is what MainActivity's
		// check needs to offer an update.
		server.setVersionCode(2);
		main(new Intent());
		// The version check answers on another thread, so the test polls for the dialog type.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The message text comes from the server's version reply.
		assertEquals("修复已知问题，提升稳定性", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
	}
}
