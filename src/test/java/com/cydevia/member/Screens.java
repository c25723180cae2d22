package com.cydevia.member;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.activity.DistrubuteActivity1;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Small readers shared by the member, invitation and withdrawal tests. */
abstract class Screens extends ShopTestBase {

	/** The latest toast's text: a plain toast's text, else the text of the app's own toast view. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		if (text != null) {
			return text;
		}
		TextView view = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toastText);
		return view == null ? null : view.getText().toString();
	}

	/** Waits for the next screen the activity starts and checks which it is. */
	static Intent nextIs(Activity activity, Class<?> screen) {
		Intent next = nextStarted(activity);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Waits until the screen's loaded layout (a panel its load leaves hidden until the answer) shows. */
	static <T extends Activity> T loaded(T activity, int panel) {
		waitFor(() -> activity.findViewById(panel).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** The invite page, loaded. */
	static DistrubuteActivity1 invitePage() {
		return loaded(Robolectric.buildActivity(DistrubuteActivity1.class).setup().get(), R.id.normal);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The number of data rows a list shows (headers and footers left out), -1 before it has an adapter. */
	static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? -1 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Data row i of a list, as its adapter draws it. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** Asks the stand-in shop directly (for waiting on a side effect the app does not show). */
	static String api(String pathAndQuery) {
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api/" + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
