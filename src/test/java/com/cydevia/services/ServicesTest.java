/*
 * Robolectric tests of the services reached from the user tab: my coupons, the coupon centre,
 * package deliveries, messages, sharing and customer service. userTab opens MainActivity on its
 * user tab, and tap and grid click a column of its grid by position: 0 deliveries, 1 share, 4
 * messages, 5 customer service. Server state is seeded through api calls and, for the coupon list,
 * by editing the server's coupon records through shop() and reflection while holding that object's
 * lock. Each test logs in first where the screen needs a member and checks visible views, toasts,
 * result codes and started intents.
 */
package com.cydevia.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.activity.CalenderActivity;
import com.cydevia.activity.CouponActivity;
import com.cydevia.activity.MainActivity;
import com.cydevia.activity.MessageCenterActivity;
import com.cydevia.activity.PacManageActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.user.CouponCenterActivity;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.fragment.user.LogisticsActivity;
import com.cydevia.fragment.user.UserFragment;
import com.cydevia.im.ConversationListActivity;
import com.cydevia.widget.SelfDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Coupons, package deliveries, messages, sharing and customer service, each from where the app opens it. */
public class ServicesTest extends ShopTestBase {

	/** The seed member's id. */
	private static final String MEMBER = "10001";


	/** The main screen on its user tab. */
	private static MainActivity userTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.tab_btn_4);
		return main;
	}

	private static void tap(MainActivity main, int position) {
		((GridView) main.findViewById(R.id.column_grid)).performItemClick(null, position, position);
	}

	/** Taps a column of the user grid and returns the screen it starts. */
	private static Intent grid(MainActivity main, int position) {
		tap(main, position);
		return nextStarted(main);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static boolean visible(android.app.Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Waits for the coupon list of the chosen tab and checks its one row. */
	private static void shows(CouponActivity coupons, String... shown) {
		// Waits for the normal view of the chosen tab, then expects exactly one row whose title,
		// use state, price and description match shown in that order.
		waitFor(() -> visible(coupons, R.id.couponNormal));
		ListView list = coupons.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		int[] ids = {R.id.couponTitle, R.id.toUse, R.id.couponPrice, R.id.couponDes};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(row, ids[i]));
		}
	}

	@Test
	public void myCouponsShowUnusedUsedAndExpiredTabs() {
		login();
		// Coupon 301 is claimed and left unused, while 302 is claimed and then marked used with
		// state=1, so each of the first two tabs holds one coupon.
		api("v1/getCoupon?memberId=" + MEMBER + "&couponId=301");
		String used = api("v1/getCoupon?memberId=" + MEMBER + "&couponId=302").optString("mycouponid");
		api("v1/useCoupon?state=1&myCouponID=" + used);
		MainActivity main = userTab();
		click(main, R.id.myCoupon);
		CouponActivity coupons = start(nextStarted(main));
		shows(coupons, "新人券", "未使用", "5元", "单笔满50元使用");
		click(coupons, R.id.tab1);
		shows(coupons, "满减券", "已使用", "15元", "单笔满100元使用");
		// The third tab has no coupons, and its no-data link leads to the coupon centre.
		click(coupons, R.id.tab2);
		waitFor(() -> visible(coupons, R.id.couponNoData));
		assertEquals("去领券中心看看", text(coupons.getWindow().getDecorView(), R.id.couponNodataNext));
		click(coupons, R.id.couponNodataNext);
		assertEquals(CouponCenterActivity.class.getName(), nextStarted(coupons).getComponent().getClassName());
	}

	@Test
	public void myCouponsRetryAfterNetworkFailure() {
		login();
		// Port 1 makes every request through the proxy fail, so the page opens on its no-network
		// view; the finally block points the proxy back at the test server before the retry.
		System.setProperty("http.proxyPort", "1");
		CouponActivity coupons;
		try {
			coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
			waitFor(() -> visible(coupons, R.id.couponNoNet));
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		click(coupons, R.id.again);
		// The retry reaches the server, and with no coupons claimed the page shows its no-data
		// view.
		waitFor(() -> visible(coupons, R.id.couponNoData));
	}

	/** The coupon centre, opened from the empty my-coupons screen, once its list shows. */
	private static CouponCenterActivity centre(Intent toCentre) {
		CouponCenterActivity centre = start(toCentre);
		waitFor(() -> visible(centre, R.id.couponNormal));
		return centre;
	}

	@Test
	public void couponCentreTakesOneAndGreysTheHeld() {
		login();
		// No coupons are held yet, so the page lands on no-data, whose link opens the centre.
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
		waitFor(() -> visible(coupons, R.id.couponNoData));
		click(coupons, R.id.couponNodataNext);
		Intent toCentre = nextStarted(coupons);
		CouponCenterActivity centre = centre(toCentre);
		ListView list = centre.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		row(list, 0).findViewById(R.id.toUse).performClick();
		waitFor(centre::isFinishing);
		// Claiming the first coupon finishes the centre with result code 101 and leaves coupon 301
		// held on the server.
		assertEquals(101, shadowOf(centre).getResultCode());
		assertEquals("301", api("v1/myCoupon?state=0&memberId=" + MEMBER).optJSONArray("myccouponList").optJSONObject(0).optString("couponid"));
		// Handing 101 back to the my-coupons page reloads it, and it then shows the claimed
		// coupon.
		shadowOf(coupons).receiveResult(toCentre, 101, null);
		waitFor(() -> visible(coupons, R.id.couponNormal));
		assertEquals("新人券", text(row(coupons.findViewById(R.id.listView), 0), R.id.couponTitle));

		CouponCenterActivity again = centre(toCentre);
		ListView rows = again.findViewById(R.id.listView);
		int gray = again.getResources().getColor(R.color.gray);
		int orange = again.getResources().getColor(R.color.orange);
		// A held coupon's price is drawn gray, one still free orange.
		assertEquals(gray, ((TextView) row(rows, 0).findViewById(R.id.couponPrice)).getCurrentTextColor());
		assertEquals(orange, ((TextView) row(rows, 1).findViewById(R.id.couponPrice)).getCurrentTextColor());
		// Claiming the held one again is refused; the list reloads, told of its cleared rows, and shows once all is in
		row(rows, 0).findViewById(R.id.toUse).performClick();
		// The list's cached count must match its adapter right after the click; a mismatch makes a
		// ListView throw IllegalStateException at its next layout.
		assertEquals(rows.getCount(), rows.getAdapter().getCount());
		waitFor(() -> toasted("您已经领取过该优惠券") && visible(again, R.id.couponNormal));
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals(gray, ((TextView) row(rows, 0).findViewById(R.id.couponPrice)).getCurrentTextColor());
	}

	/** The stand-in server's coupons; change them holding the lock of shop(). */
	@SuppressWarnings("unchecked")
	private static List<JsonObject> coupons(Object shop) throws ReflectiveOperationException {
		// Reflection reaches the private "coupons" list, and the live list is returned, so edits
		// change what the server answers.
		Field coupons = shop.getClass().getDeclaredField("coupons");
		coupons.setAccessible(true);
		return (List<JsonObject>) coupons.get(shop);
	}

	@Test
	public void couponCentreRefreshAfterAFailedListShowsEachOnce() throws Exception {
		Object shop = shop();
		// A copy of the third coupon without its "deleted" field is added, and the centre's list
		// request then ends on its no-network view.
		JsonObject broken = coupons(shop).get(2).deepCopy();
		broken.remove("deleted");
		synchronized (shop) {
			coupons(shop).add(broken);
		}
		login();
		CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
		waitFor(() -> visible(centre, R.id.couponNoNet));
		synchronized (shop) {
			coupons(shop).remove(broken);
		}
		click(centre, R.id.nonet_refresh);
		waitFor(() -> visible(centre, R.id.couponNormal));
		// After the broken copy is removed, the refresh must show the 3 coupons once each, not
		// added to rows from the failed load.
		assertEquals(3, ((ListView) centre.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void emptyCouponCentreGoesToThePackagesTab() throws Exception {
		Object shop = shop();
		synchronized (shop) {
			// With every coupon removed, the centre shows its no-data view, whose link goes to
			// MainActivity with fragmentIndex 2 and finishes the centre.
			coupons(shop).clear();
		}
		login();
		CouponCenterActivity centre = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
		waitFor(() -> visible(centre, R.id.couponNoData));
		assertEquals("去逛逛", text(centre.getWindow().getDecorView(), R.id.couponNodataNext));
		click(centre, R.id.couponNodataNext);
		Intent next = nextStarted(centre);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("fragmentIndex", 0));
		assertTrue(centre.isFinishing());
	}

	/** Buys a package 101 tier through the shop's cart and pays it: one package line in delivery. */
	private static void buyPackage(String cycle) {
		// The cycle argument picks the package standard.
		api("v1/addToCart?orderType=0&packageID=101&memberID=" + MEMBER + "&packageCycTypeId=" + cycle);
		// Takes the id of the first cart line, the one just added.
		String line = api("v1/cartToSearch?memberID=" + MEMBER).optJSONArray("farmorderdetailsList").optJSONObject(0).optString("orderdetailsid");
		String order = api("v1/cartToClear?memberID=" + MEMBER + "&orderDetailsIDSelected=" + line + ",1").optString("orderid");
		// appNotify with orderState=1 marks the order paid, putting its package into delivery.
		api("v1/appNotify?orderState=1&orderId=" + order);
	}

	@Test
	public void deliveriesOpenTheRecordsAndConfirmReceipt() {
		login();
		// Cycle "2" is the "季卡" standard with 12 deliveries, as the rows below show.
		buyPackage("2");
		PacManageActivity manage = start(grid(userTab(), 0));
		ListView list = manage.findViewById(R.id.listView);
		waitFor(() -> visible(manage, R.id.pacmanage_normal));
		View row = row(list, 1);
		assertEquals("家庭蔬菜套餐(季卡)", text(row, R.id.proName));
		assertEquals("12", text(row, R.id.total_times));
		assertEquals("0", text(row, R.id.complete_times));
		assertEquals("有订单配送中", text(row, R.id.orderState));
		list.performItemClick(row, 1, 0);
		Intent toRecords = nextStarted(manage);
		assertEquals("12", toRecords.getStringExtra("packagedeliverycount"));

		CalenderActivity records = start(toRecords);
		ListView deliveries = records.findViewById(R.id.pacDeliverList);
		waitFor(() -> deliveries.getAdapter() != null);
		View decor = records.getWindow().getDecorView();
		assertEquals("家庭蔬菜套餐(季卡)", text(decor, R.id.pacName));
		assertEquals("每周六配送 共配送12次", text(decor, R.id.deliverDec));
		// The records list holds 13 rows for this package of 12 deliveries.
		assertEquals(13, deliveries.getAdapter().getCount());
		assertEquals("配送中", text(row(deliveries, 2), R.id.confirmBtn));
		View first = row(deliveries, 1);
		first.findViewById(R.id.deliverPhone).performClick();
		Intent dial = nextStarted(records);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
		assertEquals("确认收货", text(first, R.id.confirmBtn));
		// Confirming receipt opens a SelfDialog, and only its yes button sends the confirmation.
		first.findViewById(R.id.confirmBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SelfDialog);
		dialog.findViewById(R.id.dialog_yes).performClick();
		waitFor(() -> "已收货".equals(text(row(deliveries, 1), R.id.confirmBtn)));
		// The records page sets result 101; handing it back to the manage page reloads it, and the
		// completed count becomes 1.
		assertEquals(101, shadowOf(records).getResultCode());
		shadowOf(manage).receiveResult(toRecords, 101, null);
		waitFor(() -> "1".equals(text(row(list, 1), R.id.complete_times)));
	}

	@Test
	public void openingAMessageMarksItRead() {
		login();
		MessageCenterActivity messages = start(grid(userTab(), 4));
		ListView list = messages.findViewById(R.id.xListView);
		waitFor(() -> list.getAdapter() != null);
		View first = row(list, 1);
		assertEquals(View.VISIBLE, first.findViewById(R.id.unread).getVisibility());
		first.findViewById(R.id.layout).performClick();
		// Clicking hides the unread mark on the clicked view at once.
		assertEquals(View.GONE, first.findViewById(R.id.unread).getVisibility());
		Intent page = nextStarted(messages);
		assertTrue(page.getStringExtra("url").endsWith("/api/v1/messagePage?messageId=501"));
		// A freshly built row 1 is also read, while row 2 stays unread, so the read state is kept
		// per message.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.unread).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.unread).getVisibility());
		LogisticsActivity detail = start(page);
		WebView web = detail.findViewById(R.id.h5_webview);
		// The message page opens in LogisticsActivity, which loads the same url into its web view.
		assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shareToFriendsEarnsTheShareBonus() {
		login();
		tap(userTab(), 1);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("微信", shadowOf(board).getItems()[0]);
		// Choosing the first share target, "微信", earns points whose record appears on the server
		// as "分享奖励".
		shadowOf(board).clickOnItem(0);
		waitFor(() -> api("v1/myIntegralList?memberId=" + MEMBER).toString().contains("分享奖励"));
	}

	@Test
	public void shareLoggedOutOpensLogin() {
		assertEquals(LoginActivity.class.getName(), grid(userTab(), 1).getComponent().getClassName());
	}

	@Test
	public void customerServiceOpensTheChat() {
		login();
		// The token is waited for before the user tab opens, so the chat started below has it.
		waitFor(() -> !UsersConfig.getToken(RuntimeEnvironment.getApplication()).isEmpty());
		MainActivity main = userTab();
		Intent chat = grid(main, 5);
		assertEquals(ConversationListActivity.class.getName(), chat.getComponent().getClassName());
		start(chat);
		// The chat asks the user tab for each participant: it knows the member (chat id: the phone), no one else
		UserFragment user = (UserFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserFragment).findFirst().get();
		assertNotNull(user.getUserInfo(PHONE));
		assertNull(user.getUserInfo("kefu"));
	}
}
