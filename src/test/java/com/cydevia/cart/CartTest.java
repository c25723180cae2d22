/*
 * Robolectric tests of the cart tab, checkout and payment. Tests fill the seed member's cart
 * through api() calls, log in, open MainActivity on the cart tab with cart(), and drive checkout
 * through confirm(), chooseDelivery() and pay(). Results of screens started for result are handed
 * back explicitly with receiveResult. The helpers are public static so other tests can use them.
 * They look views up under the ShopFragment's view, because the main screen's other tabs hold
 * views with the same ids. Catalogue prices and stock are edited in place on the server's lists;
 * the per-test reset rebuilds them.
 */
package com.cydevia.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.activity.ChooseCouponActivity;
import com.cydevia.activity.MainActivity;
import com.cydevia.activity.OrderConfirmActivity1;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.ShopFragment;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.fragment.user.MyOrderActivity1;
import com.cydevia.http.Login;
import com.cydevia.widget.NoCancleDialog;
import com.cydevia.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;

/** The cart tab (ShopFragment), checkout (OrderConfirmActivity1) and the payment entry. */
public class CartTest extends ShopTestBase {

	@After
	public void unpaid() {
		// answer is static and outlives each test, so it goes back to "fail" after every test.
		WXPayEntryActivity.answer = "fail";
	}

	@Test
	public void loggedOutCartAsksLoginAndReloadsAfterIt() {
		// The line is added on the server before login, so the logged-out cart must not show it
		// yet.
		addPackage("101", "2");
		MainActivity main = cart();
		assertTrue(shown(main, R.id.shopcart_nologin));
		tap(main, R.id.again);
		// The login screen is started for result. Delivering its result below is what makes the
		// cart reload.
		IntentForResult login = nextForResult(main, LoginActivity.class);
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		Login.login(screen, PHONE, PSD);
		waitFor(screen::isFinishing);
		shadowOf(main).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		waitFor(() -> shown(main, R.id.frameNormal));
		// After the reload the cart shows the one package line added earlier.
		assertEquals(1, list(main).getAdapter().getCount());
	}

	@Test
	public void linesAreAllTickedAndTickingChangesTotal() {
		addPackage("101", "2");
		addProduct("201");
		login();
		MainActivity main = cart();
		assertEquals(2, list(main).getAdapter().getCount());
		View pkg = row(main, 0);
		assertEquals("家庭蔬菜套餐", text(pkg, R.id.pac_title));
		assertEquals("(季卡)", text(pkg, R.id.pac_type));
		assertEquals("￥280", text(pkg, R.id.pac_price));
		assertEquals("有机西红柿", text(row(main, 1), R.id.pac_title));
		// Every line starts ticked: the 280 season package plus one product at 12.50 gives 292.50.
		assertEquals("￥292.50", text(main, R.id.totalPrice));
		row(main, 1).findViewById(R.id.isCheck).performClick();
		// With the product unticked, only the package's 280.00 is left.
		assertEquals("￥280.00", text(main, R.id.totalPrice));
		row(main, 1).findViewById(R.id.isCheck).performClick();
		assertEquals("￥292.50", text(main, R.id.totalPrice));
		// Row 1 is left unticked for the view-reuse check below.
		row(main, 1).findViewById(R.id.isCheck).performClick();
		// the unticked row's view reused for the ticked package shows it ticked
		View reused = list(main).getAdapter().getView(0, row(main, 1), list(main));
		// Compares the resource id Robolectric recorded for the tick view's background.
		assertEquals(R.drawable.ic_checked, shadowOf(reused.findViewById(R.id.isCheck).getBackground()).getCreatedFromResId());
	}

	@Test
	public void plusAndMinusStayWithinStockAndOne() {
		addProduct("201");
		addPackage("103", "1");
		login();
		// The app reads locally stored product counts, so the product row starts at 99 instead of
		// 1.
		UsersConfig.setEveryProCounts(RuntimeEnvironment.getApplication(), "201", "99");
		MainActivity main = cart();
		View pro = row(main, 0);
		assertEquals("99", text(pro, R.id.pac_num));
		pro.findViewById(R.id.pac_add).performClick();
		// 100 is the limit: the next plus keeps 100 and shows the stock toast.
		assertEquals("100", text(pro, R.id.pac_num));
		pro.findViewById(R.id.pac_add).performClick();
		assertEquals("100", text(pro, R.id.pac_num));
		waitFor(() -> toasted("您选中的商品数量超出库存"));
		// 100 × 12.50 = 1250, plus 45 for monthly package 103, gives 1295.00.
		assertEquals("￥1295.00", text(main, R.id.totalPrice));
		pro.findViewById(R.id.isCheck).performClick();
		// With the product unticked, only the package's 45.00 remains.
		assertEquals("￥45.00", text(main, R.id.totalPrice));
		pro.findViewById(R.id.isCheck).performClick();
		assertEquals("￥1295.00", text(main, R.id.totalPrice));
		pro.findViewById(R.id.pac_del).performClick();
		assertEquals("99", text(pro, R.id.pac_num));
		// Minus at count 1 stays at 1. The total is now 99 × 12.50 + 45 = 1282.50.
		row(main, 1).findViewById(R.id.pac_del).performClick();
		assertEquals("1", text(row(main, 1), R.id.pac_num));
		assertEquals("￥1282.50", text(main, R.id.totalPrice));
	}

	@Test
	public void deletingALineReloadsTheCart() {
		addPackage("101", "1");
		addProduct("201");
		login();
		MainActivity main = cart();
		// tv_del removes the package line on the server, and the cart reloads to the product
		// alone.
		row(main, 0).findViewById(R.id.tv_del).performClick();
		waitFor(() -> list(main).getAdapter().getCount() == 1);
		waitFor(() -> toasted("删除成功"));
		assertEquals("有机西红柿", text(row(main, 0), R.id.pac_title));
	}

	@Test
	public void emptyCartLeadsToThePackagesTab() {
		login();
		MainActivity main = cart();
		assertTrue(shown(main, R.id.shopcart_null));
		tap(main, R.id.goToSee);
		// Index 2 is the packages tab, the same index fragmentIndex uses for PacFragment.
		assertEquals(2, main.currentFragmet);
	}

	@Test
	public void noNetworkViewRetries() {
		login();
		addProduct("201");
		String port = System.getProperty("http.proxyPort");
		// Only cart() runs with the broken proxy. The port is restored before the refresh tap, so
		// the retry reaches the server.
		System.setProperty("http.proxyPort", "1");
		MainActivity main;
		try {
			main = cart();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertTrue(shown(main, R.id.shopcart_nonet));
		tap(main, R.id.nonet_refresh);
		waitFor(() -> shown(main, R.id.frameNormal));
	}

	@Test
	public void checkoutWithNothingTickedIsRefused() {
		addProduct("201");
		login();
		MainActivity main = cart();
		// Unticks the only line, leaving nothing to check out.
		row(main, 0).findViewById(R.id.isCheck).performClick();
		tap(main, R.id.toPay);
		waitFor(() -> toasted("您还未勾选商品"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void changedPriceStopsCheckout() {
		// Prices are listed per standard as standard,price pairs separated by |. Here the monthly
		// price becomes 39.9 and the product 9.9.
		catalogue("packages", "101").addProperty("packageprice", "1,39.9|2,280|3,1080");
		catalogue("products", "201").addProperty("productprice", "9.9");
		addPackage("101", "1");
		addProduct("201");
		login();
		MainActivity main = cart();
		confirm(main); // unchanged prices pass, though 39.9f + 9.9f is not 49.8f
		// Raises only the monthly price after the cart has loaded. The next checkout sees a price
		// that no longer matches and is stopped with a dialog that cannot be cancelled.
		catalogue("packages", "101").addProperty("packageprice", "1,99|2,280|3,1080");
		tap(main, R.id.toPay);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoCancleDialog);
		assertEquals("套餐价格已改变，订单已过期", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_message));
		// No checkout screen was started for result.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void checkoutShowsTheFetchedDefaultAddress() {
		addPackage("101", "2");
		addProduct("201");
		login();
		OrderConfirmActivity1 confirm = confirm(cart());
		// The default address is fetched after the screen starts. The name and phone share one
		// view, separated by two spaces.
		waitFor(() -> text(confirm, R.id.sjr).equals("张三  13800000000"));
		assertEquals("湖北省 孝感市 孝南区书院街1号", text(confirm, R.id.addressText));
		waitFor(() -> text(confirm, R.id.totalPriceText).equals("￥292.50"));
		assertEquals(2, list(confirm).getAdapter().getCount());
	}

	@Test
	public void deliveryAddsPostageBelowTheThresholdAndPickUpDoesNot() {
		addProduct("201");
		login();
		OrderConfirmActivity1 confirm = confirm(cart());
		// 12.50 of goods, below the free-postage level, pays 10.00 postage: 22.50 in total.
		waitFor(() -> text(confirm, R.id.shouldToPayNum).equals("￥22.50"));
		assertEquals("￥10.00", text(confirm, R.id.servericePriceText));
		// dialog_from_gallery is pick-up: postage drops to 0.00 and the sxaddress view becomes
		// visible.
		chooseDelivery(confirm, R.id.dialog_from_gallery);
		assertEquals("￥0.00", text(confirm, R.id.servericePriceText));
		assertEquals("￥12.50", text(confirm, R.id.shouldToPayNum));
		assertTrue(shown(confirm, R.id.sxaddress));
		chooseDelivery(confirm, R.id.dialog_take_photo);
		waitFor(() -> text(confirm, R.id.shouldToPayNum).equals("￥22.50"));

		// Second case in the same test: on a fresh server, a 280.00 order pays no postage.
		server.reset();
		addPackage("101", "2");
		OrderConfirmActivity1 big = confirm(cart());
		waitFor(() -> text(big, R.id.servericePriceText).equals("￥0.00") && text(big, R.id.shouldToPayNum).equals("￥280.00"));
	}

	@Test
	public void fittingCouponIsOfferedAndAnotherCanBeChosen() {
		// Gives member 10001 two coupons directly on the server. The order costs 108.00 without a
		// coupon, and the fitting one takes 5 off to 103.00.
		api("v1/getCoupon?memberId=10001&couponId=302");
		api("v1/getCoupon?memberId=10001&couponId=301");
		addPackage("101", "1");
		login();
		OrderConfirmActivity1 confirm = confirm(cart());
		waitFor(() -> text(confirm, R.id.shouldToPayNum).equals("￥103.00"));
		assertEquals("新人券  满50减5元", text(confirm, R.id.CouponName));
		((CheckBox) confirm.findViewById(R.id.checkbox)).setChecked(false);
		// Unticking the coupon checkbox restores the full 108.00.
		assertEquals("￥108.00", text(confirm, R.id.shouldToPayNum));
		tap(confirm, R.id.mycoupon);
		IntentForResult choose = nextForResult(confirm, ChooseCouponActivity.class);
		ChooseCouponActivity coupons = start(choose.intent);
		waitFor(() -> list(coupons) != null && list(coupons).getAdapter() != null);
		row(coupons, 0).findViewById(R.id.toUse).performClick();
		// The coupon in row 0 does not fit this order: a toast refuses it and the chooser stays
		// open.
		waitFor(() -> toasted("您的订单不满足该优惠券条件,请换其他券"));
		row(coupons, 1).findViewById(R.id.toUse).performClick();
		assertTrue(coupons.isFinishing());
		// Hands the chosen coupon back: deduction 5.00, so 108.00 − 5.00 = 103.00 is payable.
		shadowOf(confirm).receiveResult(choose.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		assertEquals("￥5.00", text(confirm, R.id.deductionText));
		assertEquals("￥103.00", text(confirm, R.id.shouldToPayNum));
	}

	@Test
	public void couponChoiceOfflineShowsItsRetryViewAndRetryLoads() throws Exception {
		api("v1/getCoupon?memberId=10001&couponId=301");
		login();
		String port = System.getProperty("http.proxyPort");
		ChooseCouponActivity coupons;
		// Binding a socket and closing it at once gives a port with nothing listening, so requests
		// through the proxy are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			coupons = Robolectric.buildActivity(ChooseCouponActivity.class).setup().get();
			waitFor(() -> shown(coupons, R.id.choosecouponNoNet));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		tap(coupons, R.id.nonet_refresh);
		// The retry loads the one coupon the member holds.
		waitFor(() -> shown(coupons, R.id.choosecouponNormal) && list(coupons).getAdapter().getCount() == 1);
	}

	@Test
	public void unpaidPaymentLeavesTheOrderUnpaid() {
		addPackage("101", "1");
		login();
		MainActivity main = cart();
		OrderConfirmActivity1 confirm = confirm(main);
		waitFor(() -> shown(confirm, R.id.sjr));
		// answer is still "fail" from unpaid(), so the payment screen reports failure.
		String order = pay(confirm);
		waitFor(() -> toasted("支付失败"));
		assertEquals("0", server.orderState(order));
		assertEquals(MyOrderActivity1.class.getName(), nextStarted(confirm).getComponent().getClassName());
		assertTrue(confirm.isFinishing());
		handBack(main, confirm);
		// The ordered line has left the cart even though payment failed.
		waitFor(() -> shown(main, R.id.shopcart_null));
	}

	@Test
	public void paidPaymentNotifiesUsesCouponAndReloadsCart() {
		api("v1/getCoupon?memberId=10001&couponId=301");
		addPackage("101", "1");
		addProduct("201");
		login();
		MainActivity main = cart();
		// Unticks the product, so only the package is ordered and the product stays in the cart.
		row(main, 1).findViewById(R.id.isCheck).performClick();
		OrderConfirmActivity1 confirm = confirm(main);
		// 108.00 less the 5.00 coupon.
		waitFor(() -> shown(confirm, R.id.sjr) && text(confirm, R.id.shouldToPayNum).equals("￥103.00"));
		WXPayEntryActivity.answer = "success";
		String order = pay(confirm);
		waitFor(() -> toasted("支付成功"));
		// The paid order state and the used coupon only appear after the app reports payment, so
		// the test polls the server API.
		waitFor(() -> "1".equals(server.orderState(order)) && api("v1/myCoupon?memberId=10001&state=1").toString().contains("\"301\""));
		// The stored order keeps the 10.00 postage.
		assertEquals("10.00", api("v1/orderDetails?orderid=" + order).optJSONObject("farmorder").optString("fee"));
		assertEquals(MyOrderActivity1.class.getName(), nextStarted(confirm).getComponent().getClassName());
		handBack(main, confirm);
		waitFor(() -> list(main).getAdapter().getCount() == 1);
		assertEquals("有机西红柿", text(row(main, 0), R.id.pac_title));
	}

	@Test
	public void payNeedsAnAddressForDeliveryAndStock() throws InterruptedException {
		// Deletes the default address so the checkout starts without one.
		api("v1/delAddress?addressId=20001");
		addPackage("101", "1");
		login();
		OrderConfirmActivity1 noAddress = confirm(cart());
		assertEquals("请设置您的收货地址", text(noAddress, R.id.addressText));
		tap(noAddress, R.id.toPay);
		// Delivery without an address is refused before payment begins.
		waitFor(() -> toasted("请填写收货人地址"));
		assertNull(shadowOf(noAddress).peekNextStartedActivityForResult());
		chooseDelivery(noAddress, R.id.dialog_from_gallery);
		// Keeps the two toPay taps more than a second apart.
		Thread.sleep(1001);
		// Pick-up needs no address, so payment starts.
		pay(noAddress);
		assertEquals(MyOrderActivity1.class.getName(), nextStarted(noAddress).getComponent().getClassName());
		// the starts of this first checkout are done with (both lists of started screens): only the second one's may follow
		shadowOf(noAddress).clearNextStartedActivities();

		// Second case: a fresh server, with the stock of package 101 set to 0.
		server.reset();
		addPackage("101", "1");
		login();
		catalogue("packages", "101").addProperty("productquantity", "0");
		OrderConfirmActivity1 confirm = confirm(cart());
		tap(confirm, R.id.toPay);
		waitFor(() -> toasted("您的订单中包含的产品或套餐库存不足"));
		assertNull(shadowOf(confirm).peekNextStartedActivityForResult());
	}

	// ---------------------------------------------------------------- helpers, shared with OrderTest


	/** Puts a package line with the standard (1 month, 2 season, 3 year) in the seed member's cart. */
	public static void addPackage(String id, String standard) {
		// Adds directly on the server for member 10001, bypassing the app.
		api("v1/addToCart?memberID=10001&orderType=0&packageID=" + id + "&packageCycTypeId=" + standard);
	}

	public static void addProduct(String id) {
		// Products are always added with packageCycTypeId 3.
		api("v1/addToCart?memberID=10001&orderType=1&productID=" + id + "&packageCycTypeId=3");
	}

	/** Opens the main screen on its cart tab and waits for one of its views. */
	public static MainActivity cart() {
		// fragmentIndex 1 opens the cart tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentIndex", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Waits for any of the four cart states: list, empty, logged out or offline.
		waitFor(() -> shown(main, R.id.frameNormal) || shown(main, R.id.shopcart_null) || shown(main, R.id.shopcart_nologin)
				|| shown(main, R.id.shopcart_nonet));
		return main;
	}

	/** The cart tab's view on the main screen (its other tabs hold views with the same ids), else the window. */
	public static View root(Activity a) {
		if (a instanceof MainActivity) {
			for (Fragment f : ((MainActivity) a).getSupportFragmentManager().getFragments()) {
				if (f instanceof ShopFragment) {
					// getView() is null until the fragment has created its view.
					return f.getView();
				}
			}
		}
		return a.getWindow().getDecorView();
	}

	public static void tap(Activity a, int id) {
		root(a).findViewById(id).performClick();
		// Idling lets work posted by the click handlers run before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean shown(Activity a, int id) {
		View v = root(a).findViewById(id);
		// A view that is missing counts as not shown.
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/** Clicks toPay on the cart and opens the checkout it starts for result. */
	public static OrderConfirmActivity1 confirm(MainActivity main) {
		tap(main, R.id.toPay);
		return start(nextForResult(main, OrderConfirmActivity1.class).intent);
	}

	/** Hands a finished screen's result back to the one that started it. */
	public static void handBack(Activity to, Activity from) {
		// The finished screen's own intent serves as the request to match; the result code and
		// data are whatever that screen set.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks pay, runs the payment entry it starts with its set answer, hands the result back; gives the charge's order id. */
	public static String pay(Activity a) {
		tap(a, R.id.toPay);
		Intent intent = nextForResult(a, WXPayEntryActivity.class).intent;
		handBack(a, Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get());
		// The charge JSON given to the payment screen carries the order id; the method returns
		// null when it has none.
		JsonObject charge = JsonParser.parseString(intent.getStringExtra("com.mobpex.sdk.PaymentActivity.CHARGE")).getAsJsonObject();
		return charge.has("orderId") ? charge.get("orderId").getAsString() : null;
	}

	/** Opens the delivery choice and picks delivery (dialog_take_photo) or pick-up (dialog_from_gallery). */
	public static void chooseDelivery(Activity a, int choice) {
		tap(a, R.id.deliver);
		// The latest dialog is taken to be the delivery choice that deliver opened.
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A catalogue entry of the stand-in server ("packages" or "products"), to change in place. */
	@SuppressWarnings("unchecked")
	public static JsonObject catalogue(String kind, String id) {
		try {
			Object shop = shop();
			// kind names both the server's field and the id key: "packages" uses packageid,
			// anything else uses productid.
			Field items = shop.getClass().getDeclaredField(kind);
			items.setAccessible(true);
			for (JsonObject o : (List<JsonObject>) items.get(shop)) {
				if (o.get(kind.equals("packages") ? "packageid" : "productid").getAsString().equals(id)) {
					return o;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// Reached when no entry has that id.
		throw new IllegalArgumentException(id);
	}

	/** Row i of the screen's listView, laid out. */
	public static View row(Activity a, int i) {
		// Idle first so the list lays out its rows. getChildAt counts on-screen children, so i is
		// a visible row, not an adapter position.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list(a).getChildAt(i);
		assertNotNull(row);
		return row;
	}

	public static ListView list(Activity a) {
		return (ListView) root(a).findViewById(R.id.listView);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(root(a), id);
	}

	/** Waits for the activity to start the named screen for result (older starts are passed over). */
	public static IntentForResult nextForResult(Activity a, Class<?> screen) {
		IntentForResult[] next = new IntentForResult[1];
		// Each poll removes an entry, so starts of other screens are consumed and lost while
		// waiting for this one.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null
				&& next[0].intent.getComponent().getClassName().equals(screen.getName()));
		return next[0];
	}

}
