package com.cydevia.member;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.activity.DistrubuteActivity1;

import org.robolectric.Robolectric;


/** Small readers shared by the member, invitation and withdrawal tests. */
abstract class Screens extends ShopTestBase {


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

}
