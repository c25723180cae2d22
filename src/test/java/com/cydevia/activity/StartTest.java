package com.cydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.fragment.HomeFragment1;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The program's start: the launcher splash counts down and opens the main screen on its home tab. */
public class StartTest extends ShopTestBase {

	@Test
	public void launcherReachesMainScreen() {
		GifActivity1 splash = Robolectric.buildActivity(GifActivity1.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = start(next);
		waitFor(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
		assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment1);
		System.out.println("Main screen reached: " + main.getString(R.string.app_name));
	}
}
