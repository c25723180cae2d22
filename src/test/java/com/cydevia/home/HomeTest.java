/*
 * Robolectric tests of the main screen's home tab, of an older home fragment, and of the
 * farm-supplies home page. Most tests call startMain(), which builds MainActivity, stores it in
 * the main field and waits for the hot-items list, so every helper that reads main needs it set
 * first. Some tests edit seed() data before a start or refresh to change what the app receives,
 * while get() reads back what the app recorded. Taps are checked through nextStarted, which yields
 * the intent of the next activity a screen started.
 */
package com.cydevia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.activity.ActivityPacActivity;
import com.cydevia.activity.AdActivity;
import com.cydevia.activity.EnterFarmActivity;
import com.cydevia.activity.MainActivity;
import com.cydevia.activity.PacDetailsActivity;
import com.cydevia.activity.ProDetailsActivity;
import com.cydevia.activity.SearchActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.HomeFragment;
import com.cydevia.fragment.HomeFragment1;
import com.cydevia.fragment.user.CouponCenterActivity;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.nz.ShopActivity;
import com.cydevia.nz.homepage2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The home tab, its shortcuts and the farm-supplies home page. */
public class HomeTest extends ShopTestBase {

	/**
	 * This field is null until startMain() or a test assigns it. The view and fragment helpers all
	 * read it.
	 */
	private MainActivity main;

	/**
	 * An adapter on the hot-items recycler is taken as the sign that the home data has arrived.
	 */
	private MainActivity startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> recycler().getAdapter() != null);
		return main;
	}

	private HomeFragment1 home() {
		// Assumes the first fragment held by the manager is the home tab. Fragments a test adds
		// later come after it in the list.
		return (HomeFragment1) main.getSupportFragmentManager().getFragments().get(0);
	}

	private RecyclerView recycler() {
		return main.findViewById(R.id.recyclerView);
	}

	private ListView typeList() {
		return main.findViewById(R.id.xlistView);
	}

	/** The list header that holds the four shortcut tabs. */
	private View header() {
		ListView list = typeList();
		// The last header view (index header count minus one) is the one holding the shortcut
		// tabs.
		return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
	}

	/**
	 * Clicks the view and returns the class name of the activity that main started, so the view
	 * must belong to main's screen.
	 */
	private String started(View v) {
		v.performClick();
		return nextStarted(main).getComponent().getClassName();
	}

	private View hotItem(int position) {
		// Builds and binds a fresh holder of view type 0 for the position, which gives a row's
		// views without needing layout or scrolling.
		RecyclerView.ViewHolder holder = recycler().getAdapter().createViewHolder(recycler(), 0);
		recycler().getAdapter().bindViewHolder(holder, position);
		return holder.itemView;
	}

	@Test
	public void homeShowsHotPackagesAndProductsAndOpensTheirDetails() {
		startMain();
		// four best-selling packages, then the three products in stock
		assertEquals(7, recycler().getAdapter().getItemCount());
		View pac = hotItem(0);
		assertEquals("新人体验套餐", ((TextView) pac.findViewById(R.id.proName)).getText().toString());
		assertEquals("29.5元", ((TextView) pac.findViewById(R.id.proPrice)).getText().toString());
		// Position 4 is the first product, right after the four packages.
		View pro = hotItem(4);
		assertEquals("18元/盒", ((TextView) pro.findViewById(R.id.proPrice)).getText().toString());
		pac.performClick();
		Intent next = nextStarted(main);
		assertEquals(PacDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The first hot package has package id "106".
		assertEquals("106", next.getStringExtra("packageid"));
		pro.performClick();
		next = nextStarted(main);
		assertEquals(ProDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("203", next.getStringExtra("productid"));
	}

	private void tapCarousel(ViewPager pager) {
		// A down and an up at the same time and point make a tap rather than a drag, so the pager
		// acts on whichever ad is current.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void carouselTapRoutesByAdType() {
		startMain();
		ViewPager pager = main.findViewById(R.id.carouseView).findViewById(R.id.viewPager);
		tapCarousel(pager); // ad 1: type "2", a package
		Intent next = nextStarted(main);
		assertEquals(PacDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("packageid"));
		// Passing false jumps without smooth scrolling, so the current item changes at once.
		pager.setCurrentItem(pager.getCurrentItem() + 1, false); // ad 2: type "0", an article
		tapCarousel(pager);
		// An article ad is started here to check the title the ad page shows.
		AdActivity ad = start(nextStarted(main));
		assertEquals("春季采摘节", ((TextView) ad.findViewById(R.id.title_text)).getText().toString());
		pager.setCurrentItem(pager.getCurrentItem() + 1, false); // ad 3: type "1", a product
		tapCarousel(pager);
		next = nextStarted(main);
		assertEquals(ProDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", next.getStringExtra("productid"));
	}

	@Test
	public void typeRowTwelveOpensActivityPackagesOthersThePackagesTab() {
		startMain();
		ListView list = typeList();
		// The first data row's package item opens the activity-packages screen. The next row
		// instead switches main to fragment 2 and starts nothing.
		int first = list.getHeaderViewsCount();
		assertEquals(ActivityPacActivity.class.getName(),
				started(list.getAdapter().getView(first, null, list).findViewById(R.id.pac_item)));
		list.getAdapter().getView(first + 1, null, list).findViewById(R.id.pac_item).performClick();
		waitFor(() -> main.currentFragmet == 2);
	}

	@Test
	public void pullToRefreshReloadsWithoutTheLoadingDialog() {
		startMain();
		// The adapter is cleared so the wait below can only pass once the refresh sets a new one.
		recycler().setAdapter(null);
		home().onRefresh();
		// A pull-to-refresh must not show the fragment's loading dialog, unlike the first load.
		assertFalse(home().dialog.isShowing());
		waitFor(() -> recycler().getAdapter() != null);
		assertEquals(7, recycler().getAdapter().getItemCount());
	}

	@Test
	public void refreshThatFailsToParseKeepsWhatIsShown() {
		startMain();
		int rows = typeList().getAdapter().getCount();
		// Removing imgurl from the second home type makes the refreshed data fail to parse. The
		// toast shows the JSONException, and the earlier type rows and 7 hot items stay.
		seed().getAsJsonArray("homeTypes").get(1).getAsJsonObject().remove("imgurl");
		home().onRefresh();
		waitFor(() -> toasted("org.json.JSONException: No value for imgurl"));
		assertEquals(rows, typeList().getAdapter().getCount());
		assertEquals(7, recycler().getAdapter().getItemCount());
	}

	@Test
	public void firstHomeShowsTheFarmProducts() {
		startMain();
		// The older home fragment is added without a container, and its tabView is searched for
		// its own product list, which should hold 4 products.
		HomeFragment old = new HomeFragment(main);
		main.getSupportFragmentManager().beginTransaction().add(old, "old").commitNow();
		RecyclerView products = old.tabView.findViewById(R.id.recyclerView);
		waitFor(() -> products.getAdapter() != null);
		assertEquals(4, products.getAdapter().getItemCount());
	}

	@Test
	public void listFooterComesBackWithTheHotItems() {
		startMain();
		// With every package and product given deleted "0", a refresh makes the type list drop its
		// footer.
		for (String kind : new String[] {"packages", "products"}) {
			for (JsonElement e : seed().getAsJsonArray(kind)) {
				e.getAsJsonObject().addProperty("deleted", "0");
			}
		}
		home().onRefresh();
		waitFor(() -> typeList().getFooterViewsCount() == 0);
		// After server.reset(), the next refresh is expected to bring back 7 hot items and exactly
		// one footer.
		server.reset();
		home().onRefresh();
		waitFor(() -> recycler().getAdapter().getItemCount() == 7);
		assertEquals(1, typeList().getFooterViewsCount());
	}

	@Test
	public void noNetworkShowsRetryViewAndRetryLoads() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so that it can be restored before the retry.
		NetworkInfo up = cm.getActiveNetworkInfo();
		// A null active network means no connection at the time the home tab starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the work posted to the main looper so the no-network state is final before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_nonet).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.homeNormal).getVisibility());
		assertEquals(null, recycler().getAdapter());
		shadowOf(cm).setActiveNetworkInfo(up);
		// The network is back, so the retry is expected to load the recycler and show the normal
		// view.
		click(main, R.id.nonet_refresh);
		waitFor(() -> recycler().getAdapter() != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.homeNormal).getVisibility());
	}

	@Test
	public void homeClaimsTheDailyLoginBonus() {
		// Logging in first lets the home tab claim the bonus. The wait polls the member's points
		// list until the app's claim shows up there.
		login();
		startMain();
		waitFor(() -> get("v1/myIntegralList?memberId=" + UsersConfig.getMemberId(main)).contains("每日登录"));
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		// Logged in, the member shortcuts open their own screens instead of the login screen.
		login();
		startMain();
		View head = header();
		assertEquals(EnterFarmActivity.class.getName(), started(head.findViewById(R.id.tab_fish)));
		assertEquals(CouponCenterActivity.class.getName(), started(head.findViewById(R.id.tab_sale)));
		// The chat screen is compared by a class name built from the app's package name.
		assertEquals(main.getPackageName() + ".im.ConversationListActivity", started(main.findViewById(R.id.chat)));
		assertEquals(SearchActivity.class.getName(), started(main.findViewById(R.id.search_edit)));
		assertEquals(homepage2.class.getName(), started(main.findViewById(R.id.nz)));
		// The packages shortcut switches main to fragment 2 rather than starting an activity.
		head.findViewById(R.id.tab_pac).performClick();
		waitFor(() -> main.currentFragmet == 2);
	}

	@Test
	public void memberShortcutsAskForLoginFirst() {
		// Without a login, both member shortcuts start LoginActivity.
		startMain();
		View head = header();
		assertEquals(LoginActivity.class.getName(), started(head.findViewById(R.id.tab_veg)));
		assertEquals(LoginActivity.class.getName(), started(head.findViewById(R.id.tab_sale)));
	}

	@Test
	public void farmSuppliesHomeShowsWeatherReportsAndOpensTheShop() {
		homepage2 nz = Robolectric.buildActivity(homepage2.class).setup().get();
		TextView weather = nz.findViewById(R.id.weather);
		// The pattern expects any text, two spaces, then a low and a high temperature, for example
		// "  12℃-20℃".
		waitFor(() -> weather.getText().toString().matches(".+  \\d+℃-\\d+℃"));
		TextSwitcher reports = nz.findViewById(R.id.switcher);
		assertEquals("孝感春耕进入高峰期", ((TextView) reports.getCurrentView()).getText().toString());
		// Idling 5 s lets one rotation happen, which puts the second report into the switcher's
		// other child.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("基地有机认证顺利通过复审", ((TextView) reports.getChildAt(1)).getText().toString());
		GridView grid = nz.findViewById(R.id.column_grid);
		assertEquals(4, grid.getAdapter().getCount());
		// Grid item 1 starts nothing. Item 0 starts the shop, whose list holds 4 items.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		assertEquals(null, shadowOf(nz).getNextStartedActivity());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ShopActivity shop = start(nextStarted(nz));
		// shop_list is checked for null first because it may not exist until the shop has built
		// its content.
		waitFor(() -> shop.findViewById(R.id.shop_list) != null
				&& ((ListView) shop.findViewById(R.id.shop_list)).getAdapter() != null);
		assertEquals(4, ((ListView) shop.findViewById(R.id.shop_list)).getAdapter().getCount());
	}

	@Test
	public void farmSuppliesHomeStopsRotatingWhenLeft() {
		// The controller is kept so the test can drive the page through pause, stop and destroy
		// later.
		ActivityController<homepage2> page = Robolectric.buildActivity(homepage2.class).setup();
		TextSwitcher reports = page.get().findViewById(R.id.switcher);
		View carousel = page.get().findViewById(R.id.carouseView);
		ViewPager pager = carousel.findViewById(R.id.viewPager);
		waitFor(() -> pager.getAdapter() != null);
		// off the window and back on it, the carousel goes on advancing
		ViewGroup frame = (ViewGroup) carousel.getParent();
		frame.removeView(carousel);
		frame.addView(carousel);
		int item = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// One page is advanced in 5 s, which shows the carousel still runs after being detached
		// and reattached.
		assertEquals(item + 1, pager.getCurrentItem());
		// After destroy, another 5 s must change neither the pager page nor the switcher's current
		// view.
		page.pause().stop().destroy();
		View report = reports.getCurrentView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(item + 1, pager.getCurrentItem());
		assertSame(report, reports.getCurrentView());
	}

	@Test
	public void farmSuppliesHomeShowsASingleBannerInItsBannerImage() {
		JsonArray banners = seed().getAsJsonObject("nz").getAsJsonArray("banners");
		// Removing index 1 repeatedly leaves only the first banner.
		while (banners.size() > 1) {
			banners.remove(1);
		}
		homepage2 nz = Robolectric.buildActivity(homepage2.class).setup().get();
		ImageView banner = nz.findViewById(R.id.bannerIcon);
		// the layout's placeholder gives way to the banner
		waitFor(() -> shadowOf(banner.getDrawable()).getCreatedFromResId() != R.drawable.banner);
		// With a single banner, the carousel view has no background.
		assertNull(nz.findViewById(R.id.carouseView).getBackground());
	}

	@Test
	public void mainScreenIsBuiltAgainAfterRotation() {
		// recreate() rebuilds the activity as a configuration change does. Exactly one fragment
		// afterwards means the home tab is not added twice.
		main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		waitFor(() -> recycler().getAdapter() != null);
		assertEquals(1, main.getSupportFragmentManager().getFragments().size());
	}

	/** A GET to the stand-in server, for reading what the app left there. */
	private static String get(String path) {
		// Reads the whole response body as UTF-8 text.
		try (InputStream in = new URL("http://api.test.example/api/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Checked exceptions are wrapped so the helper can be called inside a waitFor lambda.
			throw new RuntimeException(e);
		}
	}
}
