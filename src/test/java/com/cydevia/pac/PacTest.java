/*
 * Robolectric tests that drive the packages tab, the package details page and the product details
 * page against the test HTTP server, then assert on the seeded data they show and on the server's
 * cart JSON. Most tab tests begin with pacTab, which opens MainActivity, switches to the packages
 * tab and returns its PacFragment; list, rows, tap and text then read and click rows of the
 * fragment's two lists. Detail tests start an activity through details with a package or product
 * id extra. Side effects are checked by fetching raw cart JSON with get and cart. The shared main
 * field must be set by pacTab, pacTabFree or a test itself before any assertion reads activities
 * started from it.
 */
package com.cydevia.pac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.activity.EnterFarmActivity;
import com.cydevia.activity.FarmbaseActivity;
import com.cydevia.activity.GroupPurchaseActivity;
import com.cydevia.activity.MainActivity;
import com.cydevia.activity.PacDetailsActivity;
import com.cydevia.activity.ProDetailsActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.PacFragment;
import com.cydevia.fragment.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The packages tab, package details and product details. */
public class PacTest extends ShopTestBase {

	/**
	 * Set by pacTab, pacTabFree or the failed-request test; later assertions read started intents
	 * and currentFragmet from it, so a test must set it before using it.
	 */
	private MainActivity main;

	private PacFragment pacTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab's recycler gets an adapter once the first screen has loaded, so the tab
		// switch below happens only after that.
		waitFor(() -> ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter() != null);
		main.tab_group.check(R.id.tab_btn_3);
		waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2);
		// Index 1 assumes the fragment manager holds the home fragment first and the packages
		// fragment second, which the size check of 2 just above waited for.
		PacFragment pac = (PacFragment) main.getSupportFragmentManager().getFragments().get(1);
		// the packages load first: a products tab opened before it answers would be overdrawn by it
		waitFor(() -> rows(list(pac, R.id.left_listview)) == 3);
		return pac;
	}

	private static ListView list(PacFragment pac, int id) {
		// Looked up inside tabView, the fragment's own view, because the products and packages
		// inner tabs reuse the same left and right list ids.
		return (ListView) pac.tabView.findViewById(id);
	}

	private static int rows(ListView list) {
		// Returns -1 while no adapter is set, so a wait for a count such as 3 or 9 keeps waiting
		// instead of failing on a null adapter, and "not loaded" stays distinct from an empty list
		// (0).
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static View tap(ListView list, int position) {
		// A fresh row is built with no view to reuse, so performItemClick reaches the list's item
		// listener without a layout pass; the row is returned so callers can inspect what was
		// clicked.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, 0);
		return row;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}


	private static String next(Activity from) {
		return nextStarted(from).getComponent().getClassName();
	}

	private static <T extends Activity> T details(Class<T> cls, String key, String id) {
		// The single string extra, such as "packageid" or "productid", is what the details page
		// reads to choose what to load.
		T a = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls).putExtra(key, id));
		// Only waits until a view with id pac_title can be found; callers then assert directly on
		// the page's texts.
		waitFor(() -> a.findViewById(R.id.pac_title) != null);
		return a;
	}

	private static String get(String path) {
		// A plain GET against the test API base path; the whole body is read and decoded as UTF-8,
		// and any failure is rethrown unchecked so the test fails at the call.
		try (InputStream in = new URL("http://api.test.example/api/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String cart(Activity a) {
		// The member id comes from the one UsersConfig stores after login, and the raw JSON text
		// is returned so tests match substrings such as "\"price\":\"280\"".
		return get("v1/cartToSearch?memberID=" + UsersConfig.getMemberId(a));
	}

	// ---------------------------------------------------------------- packages tab

	@Test
	public void packagesTabListsByTypeAndRefusesSoldOutRows() {
		PacFragment pac = pacTab();
		ListView left = list(pac, R.id.left_listview), right = list(pac, R.id.right_listview);
		waitFor(() -> rows(right) == 9); // three type headings and six packages
		assertEquals(3, rows(left));
		// Right rows run heading, package, package for each of three types, so position 3 is the
		// second heading and position 4 its first package, sold out and priced as "期待中".
		assertEquals("家庭套餐", text(right.getAdapter().getView(3, null, right), R.id.pacname));
		assertEquals("期待中", text(right.getAdapter().getView(4, null, right), R.id.pac_price));
		tap(right, 4); // the sold-out package 104
		waitFor(() -> toasted("即将开售"));
		// A sold-out tap only shows the toast above; no activity may have been started.
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(right, 1);
		Intent next = nextStarted(main);
		// Position 1 is the first package under the first heading, and its id travels as the
		// "packageid" extra.
		assertEquals("101", next.getStringExtra("packageid"));
	}

	@Test
	public void leftTypeScrollsRightListToItsHeading() {
		PacFragment pac = pacTab();
		ListView left = list(pac, R.id.left_listview), right = list(pac, R.id.right_listview);
		waitFor(() -> rows(right) == 9);
		tap(left, 2); // "尝鲜套餐": its heading follows two headings and two packages of each
		// Measuring and laying the list out at 600 by 40 makes it apply the scroll, so the first
		// visible position can be read; the third heading sits at index 6, that is 2 types times 3
		// rows each.
		right.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		right.layout(0, 0, 600, 40);
		assertEquals(6, right.getFirstVisiblePosition());
	}

	@Test
	public void productsTabListsByCategory() {
		PacFragment pac = pacTab();
		// The same left and right lists now hold 2 categories and that category's 2 products.
		pac.tabView.findViewById(R.id.tab_right).performClick();
		ListView left = list(pac, R.id.left_listview), right = list(pac, R.id.right_listview);
		waitFor(() -> rows(left) == 2 && rows(right) == 2);
		assertEquals("有机西红柿", text(right.getAdapter().getView(0, null, right), R.id.pac_title));
		tap(left, 1);
		waitFor(() -> text(right.getAdapter().getView(0, null, right), R.id.pac_title).equals("散养土鸡蛋"));
		// The second category's second product is sold out, shown as "期待中", yet the tap below
		// still opens its details with id 204, unlike a sold-out package.
		assertEquals("期待中", text(right.getAdapter().getView(1, null, right), R.id.pac_price));
		tap(right, 1);
		assertEquals("204", nextStarted(main).getStringExtra("productid"));
		// back from the packages tab the first category is both shown and marked
		pac.tabView.findViewById(R.id.tab_left).performClick();
		// Waiting for the 9 package rows makes sure the packages tab has reloaded before switching
		// back, so the check below sees a fresh products load.
		waitFor(() -> rows(right) == 9);
		pac.tabView.findViewById(R.id.tab_right).performClick();
		waitFor(() -> rows(right) == 2 && text(right.getAdapter().getView(0, null, right), R.id.pac_title).equals("有机西红柿"));
		// The marked category shows its pac_indicator; row 0 being visible means the first
		// category was reset as chosen.
		assertEquals(View.VISIBLE, left.getAdapter().getView(0, null, left).findViewById(R.id.pac_indicator).getVisibility());
	}

	@Test
	public void pullToRefreshReloadsTheChosenCategory() throws Exception {
		PacFragment pac = pacTab();
		pac.tabView.findViewById(R.id.tab_right).performClick();
		ListView left = list(pac, R.id.left_listview), right = list(pac, R.id.right_listview);
		waitFor(() -> rows(left) == 2 && rows(right) == 2);
		tap(left, 1);
		waitFor(() -> text(right.getAdapter().getView(0, null, right), R.id.pac_title).equals("散养土鸡蛋"));
		// Dropping the adapter means the count of 2 waited for below can only come from the
		// refresh, not from the rows already shown.
		right.setAdapter(null);
		// The refresh listener sits in the private field mListener, so it is read by reflection
		// and called directly, as a pull gesture would call it.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(pac.swipeRefreshLayout)).onRefresh();
		waitFor(() -> rows(right) == 2 && !pac.swipeRefreshLayout.isRefreshing());
		assertEquals("散养土鸡蛋", text(right.getAdapter().getView(0, null, right), R.id.pac_title));
	}

	@Test
	public void failedRequestShowsNoNetworkViewAndRetryLoads() throws Exception {
		// System properties are shared by the whole JVM, so the original proxy port is kept and
		// restored in the finally block.
		String port = System.getProperty("http.proxyPort");
		// ServerSocket(0) binds a free port; once the try closes it nothing listens there, so
		// requests sent through that proxy port are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitFor(() -> ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter() != null);
			// The port is switched only after the home screen has loaded, so the packages request
			// is the one that fails.
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
		try {
			main.tab_group.check(R.id.tab_btn_3);
			waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 2);
			PacFragment pac = (PacFragment) main.getSupportFragmentManager().getFragments().get(1);
			waitFor(() -> pac.tabView.findViewById(R.id.pac_nonet).getVisibility() == View.VISIBLE);
			assertEquals(View.INVISIBLE, pac.tabView.findViewById(R.id.pacNormal).getVisibility());
			// The proxy is restored before the retry click, so the nonet_refresh reload can reach
			// the server.
			System.setProperty("http.proxyPort", port);
			pac.tabView.findViewById(R.id.nonet_refresh).performClick();
			waitFor(() -> rows(list(pac, R.id.right_listview)) == 9);
			assertEquals(View.VISIBLE, pac.tabView.findViewById(R.id.pacNormal).getVisibility());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	// ---------------------------------------------------------------- package details

	@Test
	public void packageDetailsShowEachStandardsPriceCountAndContent() {
		// Package 101 opens on its first standard, ￥98; checking radio_btn3, labelled "年卡",
		// switches the new price, old price, delivery text and content together to that standard's
		// values.
		PacDetailsActivity d = details(PacDetailsActivity.class, "packageid", "101");
		assertEquals("家庭蔬菜套餐", text(d, R.id.pac_title));
		assertEquals("年卡", ((RadioButton) d.findViewById(R.id.radio_btn3)).getText().toString());
		assertEquals("￥98元", text(d, R.id.new_price_text));
		assertEquals("每周5斤时令蔬菜", text(d, R.id.pac_content));
		((RadioButton) d.findViewById(R.id.radio_btn3)).setChecked(true);
		assertEquals("￥1080元", text(d, R.id.new_price_text));
		assertEquals("￥1440元", text(d, R.id.old_price_text));
		assertEquals("每周六配送  共配送48次", text(d, R.id.distribution_time));
		assertEquals("每周6斤时令蔬菜+2斤杂粮", text(d, R.id.pac_content));
	}

	@Test
	public void packagesWithFewerStandardsHideTheirButtons() {
		// Package 102 has two standards, so the third button is hidden; package 103 has one, so
		// even the first button is hidden and its only standard is shown.
		PacDetailsActivity two = details(PacDetailsActivity.class, "packageid", "102");
		assertEquals(View.VISIBLE, two.findViewById(R.id.radio_btn2).getVisibility());
		assertEquals(View.GONE, two.findViewById(R.id.radio_btn3).getVisibility());
		((RadioButton) two.findViewById(R.id.radio_btn2)).setChecked(true);
		assertEquals("￥170元", text(two, R.id.new_price_text));
		PacDetailsActivity one = details(PacDetailsActivity.class, "packageid", "103");
		assertEquals(View.GONE, one.findViewById(R.id.radio_btn1).getVisibility());
		assertEquals("散养土鸡蛋30枚", text(one, R.id.pac_content));
		assertEquals("下单后次日配送  共配送1次", text(one, R.id.distribution_time));
	}

	@Test
	public void packagePicturesAdvanceOnlyWhileOnTheWindow() {
		PacDetailsActivity d = details(PacDetailsActivity.class, "packageid", "101");
		// Removing the carousel from its parent detaches it from the window; idling the main
		// looper for 3 seconds runs its due scheduled work, and the page must stay put while
		// detached and move exactly one step once added back.
		View carousel = d.findViewById(R.id.pacIcon1);
		ViewPager pager = carousel.findViewById(R.id.viewPager);
		waitFor(() -> pager.getAdapter() != null);
		ViewGroup parent = (ViewGroup) carousel.getParent();
		int item = pager.getCurrentItem();
		parent.removeView(carousel);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(item, pager.getCurrentItem());
		parent.addView(carousel);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(item + 1, pager.getCurrentItem());
	}

	@Test
	public void detailTabsSwitchAndPictureTapsOpenByName() {
		PacDetailsActivity d = details(PacDetailsActivity.class, "packageid", "101");
		// Package 101 has no evaluations here, so the evaluations tab shows its no-data view.
		d.findViewById(R.id.tab_right).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.pj).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.EvaNodata).getVisibility());
		d.findViewById(R.id.tab_left).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.twxq).getVisibility());
		// The four detail pictures each lead somewhere different: the first starts nothing, then
		// product 201, farm base 1 and the group purchase page.
		ListView pics = d.findViewById(R.id.details_listView);
		assertEquals(4, rows(pics));
		pics.getAdapter().getView(0, null, pics).findViewById(R.id.img).performClick();
		assertNull(shadowOf(d).getNextStartedActivity());
		pics.getAdapter().getView(1, null, pics).findViewById(R.id.img).performClick();
		Intent pro = nextStarted(d);
		assertEquals(ProDetailsActivity.class.getName(), pro.getComponent().getClassName());
		assertEquals("201", pro.getStringExtra("productid"));
		pics.getAdapter().getView(2, null, pics).findViewById(R.id.img).performClick();
		Intent base = nextStarted(d);
		assertEquals(FarmbaseActivity.class.getName(), base.getComponent().getClassName());
		assertEquals("1", base.getStringExtra("baseId"));
		pics.getAdapter().getView(3, null, pics).findViewById(R.id.img).performClick();
		assertEquals(GroupPurchaseActivity.class.getName(), next(d));
	}

	@Test
	public void addToCartSendsTheChosenStandardAndBuyOpensTheCart() {
		login();
		PacDetailsActivity d = details(PacDetailsActivity.class, "packageid", "101");
		// The cart count badge stays invisible until something is added.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.shapcartNum).getVisibility());
		((RadioButton) d.findViewById(R.id.radio_btn2)).setChecked(true);
		d.findViewById(R.id.addToShopCart).performClick();
		waitFor(() -> toasted("套餐已添加至购物车"));
		assertEquals("1", text(d, R.id.shapcartNum));
		String cart = cart(d);
		assertTrue(cart, cart.contains("\"packagecyctypeid\":\"2\"") && cart.contains("\"price\":\"280\""));
		d.findViewById(R.id.buy).performClick(); // already in the cart: straight to it
		Intent next = nextStarted(d);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("fragmentIndex", 0));
	}

	@Test
	public void addingNeedsLoginAndStock() {
		// While logged out, both add and buy lead to the login page instead of acting.
		PacDetailsActivity guest = details(PacDetailsActivity.class, "packageid", "101");
		guest.findViewById(R.id.addToShopCart).performClick();
		assertEquals(LoginActivity.class.getName(), next(guest));
		guest.findViewById(R.id.buy).performClick();
		assertEquals(LoginActivity.class.getName(), next(guest));
		login();
		PacDetailsActivity soldOut = details(PacDetailsActivity.class, "packageid", "104");
		// Package 104 is sold out, so buying is refused with a toast, and the cart is then
		// expected to hold "\"status\":\"-1\"".
		soldOut.findViewById(R.id.buy).performClick();
		waitFor(() -> toasted("已售罄"));
		assertTrue(cart(soldOut).contains("\"status\":\"-1\""));
	}

	@Test
	public void detailBarSharesChatsAndOpensTheFarm() {
		login();
		PacDetailsActivity d = details(PacDetailsActivity.class, "packageid", "101");
		d.findViewById(R.id.share_icon).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		d.findViewById(R.id.im).performClick();
		// The chat screen is matched by class name built from the package name.
		assertEquals(d.getPackageName() + ".im.ConversationListActivity", next(d));
		d.findViewById(R.id.enterToFarm).performClick();
		assertEquals(EnterFarmActivity.class.getName(), next(d));
		// A key other than back leaves the page open, while the bar's back view finishes it.
		d.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(d.isFinishing());
		d.findViewById(R.id.back).performClick();
		assertTrue(d.isFinishing());
	}

	// ---------------------------------------------------------------- product details

	@Test
	public void productNeedsAPackageInTheCartBeforeAdding() {
		login();
		// Sets main so that the refused add below has a MainActivity whose currentFragmet moves to
		// 2.
		pacTabFree();
		ProDetailsActivity d = details(ProDetailsActivity.class, "productid", "201");
		assertEquals("￥12.5元/斤", text(d, R.id.new_price_text));
		d.findViewById(R.id.addToShopCart).performClick();
		waitFor(() -> toasted("单品需搭配套餐购买，请先选购套餐"));
		assertEquals(2, main.currentFragmet);
		get("v1/addToCart?orderType=0&packageID=101&packageCycTypeId=1&memberID=" + UsersConfig.getMemberId(d));
		d.findViewById(R.id.addToShopCart).performClick();
		waitFor(() -> toasted("商品已添加至购物车"));
		assertEquals("1", text(d, R.id.shapcartNum));
		assertTrue(cart(d).contains("\"productid\":\"201\""));
	}

	@Test
	public void soldOutProductIsAwaitedAndRefused() {
		login();
		ProDetailsActivity d = details(ProDetailsActivity.class, "productid", "204");
		// Product 204 is sold out, shown as "期待中" in place of a price; adding it is refused and
		// its id must not reach the cart.
		assertEquals("期待中", text(d, R.id.new_price_text));
		d.findViewById(R.id.addToShopCart).performClick();
		waitFor(() -> toasted("该产品即将开始出售"));
		assertFalse(cart(d).contains("\"productid\":\"204\""));
	}

	@Test
	public void onlyBackLeavesProductDetails() {
		ProDetailsActivity d = details(ProDetailsActivity.class, "productid", "201");
		d.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(d.isFinishing());
		// A volume key leaves the page open; only the back key finishes it.
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(d.isFinishing());
	}

	// ---------------------------------------------------------------- evaluations

	@Test
	public void everyEvaluationIsLaidOutWithItsOwnPictures() {
		// Evaluations are seeded on the server for package 101 and product 201 before either
		// details page opens.
		evaluations("101");
		evaluations("201");
		evaluationsShown(details(PacDetailsActivity.class, "packageid", "101"));
		evaluationsShown(details(ProDetailsActivity.class, "productid", "201"));
	}

	/** Two evaluations of an item by the seed member, newest first: one without pictures, then one with two. */
	private static void evaluations(String item) {
		// Builds an order to evaluate: one cart line for package 101, turned into an order by
		// cartToClear with the line id followed by ",1", then set to state "3" on the server.
		String line = api("v1/addToCart?memberID=10001&orderType=0&packageID=101&packageCycTypeId=1").optString("orderdetailsid");
		String order = api("v1/cartToClear?memberID=10001&orderDetailsIDSelected=" + line + ",1").optString("orderid");
		server.setOrderState(order, "3");
		// The picture evaluation is posted first, so under newest-first ordering the one without
		// pictures is row 0 and the one with two pictures is row 1.
		for (String pictures : new String[] {"a.jpg,b.jpg", ""}) {
			api("v1/evaluate?orderID=" + order + "&memberId=10001&resultId=" + item + "&content=ok&score=5&imgUrl=" + pictures);
		}
	}

	/** The evaluations tab: both rows laid out in full in the page's scroll view; a row reused for pictures shows them. */
	private static void evaluationsShown(Activity d) {
		d.findViewById(R.id.tab_right).performClick();
		View scroll = d.findViewById(R.id.scrollView);
		// A 600 by 800 layout of the page's scroll view makes the comment list lay out its
		// children, so its child count and bottoms can be read.
		scroll.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 600, 800);
		ListView list = d.findViewById(R.id.comment_listView);
		assertEquals(2, list.getChildCount());
		// The last row must end within the list's height, so the list is sized to show every row
		// rather than clipping.
		assertTrue(list.getChildAt(1).getBottom() <= list.getHeight());
		View plain = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, plain.findViewById(R.id.gridview).getVisibility());
		// Row 0's view is handed back as the reuse view for row 1, so its hidden picture grid must
		// be shown again for a row with pictures.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, plain, list).findViewById(R.id.gridview).getVisibility());
	}

	/** The main screen, which the product check switches to the packages tab. */
	private void pacTabFree() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		// Same lookup as text(View, int); Java picks this overload when the argument's static type
		// is Activity.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
