/*
 * Robolectric tests of the search page with its SQLite history and of the search results page.
 * results opens the results activity for a key and waits until either its result view or its
 * no-data view is visible; row builds a grid cell for a position and started clicks a view and
 * returns the class it launched. History tests type into SearchActivity, then hand back
 * RESULT_CANCELED for the started search intent before checking the history list. Cart tests log
 * in and add grid rows, checking toasts, the stored cart count and the checkout flow.
 */
package com.cydevia.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.activity.MainActivity;
import com.cydevia.activity.OrderConfirmActivity1;
import com.cydevia.activity.PacDetailsActivity;
import com.cydevia.activity.ProDetailsActivity;
import com.cydevia.activity.SearchActivity;
import com.cydevia.activity.SearchDetailsActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.http.HiddenLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Search: the history kept in SQLite and the result page. */
public class SearchTest extends ShopTestBase {


	private static SearchDetailsActivity results(String key) {
		// The key travels as the "searchKey" extra, the same extra the history test reads from the
		// intent the search page starts.
		SearchDetailsActivity d = start(new Intent(RuntimeEnvironment.getApplication(), SearchDetailsActivity.class)
				.putExtra("searchKey", key));
		// Waiting on either view lets this return both for matching keys and for keys with no
		// results, as the final check of the results test needs.
		waitFor(() -> d.findViewById(R.id.searchNormal).getVisibility() == View.VISIBLE
				|| d.findViewById(R.id.searchNoData).getVisibility() == View.VISIBLE);
		return d;
	}

	private static View row(SearchDetailsActivity d, int position) {
		GridView grid = d.findViewById(R.id.gridview);
		// A new cell is built on each call, so every click goes to a fresh view bound to that
		// position.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static String started(Activity from, View v) {
		v.performClick();
		return nextStarted(from).getComponent().getClassName();
	}

	@Test
	public void searchKeepsHistoryAndRefusesEmptyInput() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// With no stored history, the page starts on its no-data view.
		assertEquals(View.VISIBLE, s.findViewById(R.id.searchNoData).getVisibility());
		// Empty input is refused with a toast, and the later count of 1 shows that nothing was
		// stored for it.
		click(s, R.id.searchBtn);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.title_text)).setText("鸡蛋");
		click(s, R.id.searchBtn);
		Intent next = nextStarted(s);
		assertEquals("鸡蛋", next.getStringExtra("searchKey"));
		// Delivers the result for the started search, after which the history list is checked with
		// its one row.
		shadowOf(s).receiveResult(next, Activity.RESULT_CANCELED, null);
		ListView history = s.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, s.findViewById(R.id.searchNormal).getVisibility());
		assertEquals(1, history.getAdapter().getCount());
		// Tapping a history row starts the same search again with its stored key.
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		next = nextStarted(s);
		assertEquals("鸡蛋", next.getStringExtra("searchKey"));
		shadowOf(s).receiveResult(next, Activity.RESULT_CANCELED, null);
		assertEquals(1, history.getAdapter().getCount()); // a repeated key is kept once
		click(s, R.id.clearHistory);
		assertEquals(View.VISIBLE, s.findViewById(R.id.searchNoData).getVisibility());
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void resultsListMatchingPackagesAndProductsAndOpenTheirDetails() {
		SearchDetailsActivity d = results("鸡蛋");
		GridView grid = d.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount()); // packages 103 and 106, product 203
		assertEquals("土鸡蛋尝鲜装", ((TextView) row(d, 0).findViewById(R.id.pac_title)).getText().toString());
		// Position 2 is product 203, priced "￥18", while position 0 is a package.
		assertEquals("￥18", ((TextView) row(d, 2).findViewById(R.id.pac_price)).getText().toString());
		assertEquals(PacDetailsActivity.class.getName(), started(d, row(d, 0).findViewById(R.id.img_part)));
		assertEquals(ProDetailsActivity.class.getName(), started(d, row(d, 2).findViewById(R.id.img_part)));
		// A logged-out add from the results leads to the login page.
		assertEquals(LoginActivity.class.getName(), started(d, row(d, 0).findViewById(R.id.addToCart)));
		assertEquals(View.VISIBLE, results("不存在的东西").findViewById(R.id.searchNoData).getVisibility());
	}

	@Test
	public void packageAddedFromSearchIsPricedAtCheckout() {
		login();
		SearchDetailsActivity d = results("鸡蛋");
		row(d, 0).findViewById(R.id.addToCart).performClick();
		waitFor(() -> toasted("套餐已添加至购物车"));
		// checkout re-prices each line by its cycle; a line of cycle "0" never answers
		MainActivity main = start(new Intent(d, MainActivity.class).putExtra("fragmentIndex", 1));
		// The toPay view being found and shown means the cart tab has loaded its lines.
		waitFor(() -> main.findViewById(R.id.toPay) != null && main.findViewById(R.id.toPay).isShown());
		main.findViewById(R.id.toPay).performClick();
		assertEquals(OrderConfirmActivity1.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void packageAddedAfterABackgroundLoginCountsFromZero() {
		SearchDetailsActivity d = results("鸡蛋");
		HiddenLogin.hiddenLogin(d, PHONE, PSD, null); // as after registering: no cart count stored yet
		// An empty member id means the background login has not finished yet.
		waitFor(() -> !UsersConfig.getMemberId(d).equals(""));
		row(d, 0).findViewById(R.id.addToCart).performClick();
		// The stored cart count must become "1" after the add, counting from zero although nothing
		// was stored before.
		waitFor(() -> toasted("套餐已添加至购物车") && "1".equals(UsersConfig.getShopCartCounts(d)));
	}

	@Test
	public void productFromSearchAsksWhetherTheMemberIsOne() {
		login();
		SearchDetailsActivity d = results("鸡蛋");
		row(d, 2).findViewById(R.id.addToCart).performClick();
		// A logged-in product add from search answers with the "您还不是会员" toast.
		waitFor(() -> toasted("您还不是会员"));
	}
}
