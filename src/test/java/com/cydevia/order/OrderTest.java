/*
 * Tests the member's order screens against the test server. Orders are built either through the
 * server API with order() or through the app's own checkout with unpaidFromCheckout(). Each test
 * makes its orders and then logs in, opens MyOrderActivity1 on a page with orders(page), and
 * reaches rows, details, the pay screen or the refund form through the helpers below; each helper
 * clicks a freshly drawn row view and starts the activity the click asked for.
 * WXPayEntryActivity.answer decides how a payment ends, and picture flows write bytes to the
 * temporary folder and answer the image picker with them.
 */
package com.cydevia.order;

import static com.cydevia.cart.CartTest.addPackage;
import static com.cydevia.cart.CartTest.cart;
import static com.cydevia.cart.CartTest.catalogue;
import static com.cydevia.cart.CartTest.confirm;
import static com.cydevia.cart.CartTest.handBack;
import static com.cydevia.cart.CartTest.nextForResult;
import static com.cydevia.cart.CartTest.pay;
import static com.cydevia.cart.CartTest.shown;
import static com.cydevia.cart.CartTest.tap;
import static com.cydevia.cart.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.ShopTestBase;
import com.cydevia.activity.EvalutionActivity;
import com.cydevia.activity.MainActivity;
import com.cydevia.activity.OrderConfirmActivity1;
import com.cydevia.activity.OrderDetailsActivity;
import com.cydevia.activity.OrderToPayActivity;
import com.cydevia.activity.RefundActivity;
import com.cydevia.activity.RefundResultActivity;
import com.cydevia.fragment.user.MyOrderActivity1;
import com.cydevia.fragment.user.UserFragment;
import com.cydevia.im.ConversationListActivity;
import com.cydevia.widget.SelfDialog;
import com.cydevia.wxapi.WXPayEntryActivity;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Random;

/** The member's orders: the six pages of MyOrderActivity1, paying, cancelling, receipt, evaluation, details, refund. */
public class OrderTest extends ShopTestBase {

	/** A 1x1 PNG. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

	/**
	 * Holds the picked picture files for pickPicture; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void unpaid() {
		// Payments answer fail unless a test sets success, so this restores that default for the
		// next test.
		WXPayEntryActivity.answer = "fail";
	}

	@Test
	public void tilesOpenTheirPageAndEachPageListsItsOrders() throws InterruptedException {
		// One order per state, shown below as unpaid, awaiting shipment, shipped, awaiting
		// evaluation and refunding, so the all page lists five orders and every other page one.
		for (String state : new String[] {"0", "1", "2", "3", "10"}) {
			order(state);
		}
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragmentIndex", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		View user = null;
		// Finds the user fragment's view among the main screen's fragments; if several match, the
		// last one is kept.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			user = f instanceof UserFragment ? f.getView() : user;
		}
		// The unpaid tile opens the order list on page 1, which the pager's current item confirms.
		user.findViewById(R.id.dfk).performClick();
		MyOrderActivity1 orders = start(nextForResult(main, MyOrderActivity1.class).intent);
		assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
		// Expected count per page: 5 on the all page, 1 on each state page.
		int[] counts = {5, 1, 1, 1, 1, 1};
		for (int page = 0; page < 6; page++) {
			// Copies the loop index into an effectively final local so the lambda can use it.
			int p = page;
			waitFor(() -> list(orders, p).getAdapter() != null && list(orders, p).getAdapter().getCount() == counts[p]);
		}
		assertEquals("未付款", text(row(orders, 1, 0), R.id.orderState));
		assertEquals("已付款待发货", text(row(orders, 2, 0), R.id.orderState));
		assertEquals("卖家已发货", text(row(orders, 3, 0), R.id.orderState));
		assertEquals("待评价", text(row(orders, 4, 0), R.id.orderState));
		assertEquals("退款中", text(row(orders, 5, 0), R.id.orderState));
		// Sleeps, then drains the main looper so work posted by the last page runs before its
		// normal panel is checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page(orders, 5).findViewById(R.id.orderframent_normal).getVisibility());
	}

	@Test
	public void emptyPagesSaySoEach() {
		login();
		MyOrderActivity1 orders = orders(0);
		String[] empty = {"您还没有订单", "您没有待支付的订单", "您没有待发货的订单", "您没有待收货的订单", "您没有待评价的订单", "您没有申请售后的订单"};
		for (int page = 0; page < 6; page++) {
			int p = page;
			// With no orders, each of the six pages shows its own empty message and its no-data
			// panel.
			waitFor(() -> empty[p].equals(text(page(orders, p), R.id.error)) && page(orders, p).findViewById(R.id.orderframent_nodata).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void unpaidOrderIsPaidFromItsPage() {
		// The order is made and left unpaid by the app's checkout, so the pay screen reads its
		// contents back from the server.
		String order = unpaidFromCheckout();
		OrderToPayActivity toPay = toPay(orders(1));
		// 108.00 to pay is the 98.00 goods total plus the 10.00 service price the details screen
		// shows.
		waitFor(() -> text(toPay, R.id.name).equals("收货人：张三") && text(toPay, R.id.shouldToPayNum).equals("￥108.00"));
		assertEquals("￥98.00", text(toPay, R.id.totalPriceText));
		pay(toPay);
		// A failed payment leaves the order in state 0 and returns to the main screen.
		waitFor(() -> toasted("支付失败"));
		assertEquals("0", server.orderState(order));
		assertEquals(MainActivity.class.getName(), nextStarted(toPay).getComponent().getClassName());

		OrderToPayActivity again = toPay(orders(1));
		waitFor(() -> text(again, R.id.shouldToPayNum).equals("￥108.00"));
		// The second attempt is answered with success and moves the order to state 1.
		WXPayEntryActivity.answer = "success";
		pay(again);
		waitFor(() -> toasted("支付成功") && "1".equals(server.orderState(order)));
		OrderDetailsActivity details = details(orders(0));
		// Details show the total with one decimal, 98.0, but the service price and paid amount
		// with two.
		waitFor(() -> text(details, R.id.totalPriceText).equals("￥98.0"));
		assertEquals("￥10.00", text(details, R.id.servericePriceText));
		assertEquals("￥108.00", text(details, R.id.payMoney));
	}

	@Test
	public void couponTickedAgainBeforePayingIsTheOneUsed() {
		// Claims coupon 301 before checkout, so the pay screen opens with it ticked and 5 off: 108
		// - 5 = 103.
		api("v1/getCoupon?memberId=10001&couponId=301");
		unpaidFromCheckout();
		OrderToPayActivity toPay = toPay(orders(1));
		waitFor(() -> text(toPay, R.id.shouldToPayNum).equals("￥103.00"));
		// Unticking drops the discount back to 108.00, and ticking again restores 103.00.
		tap(toPay, R.id.checkbox);
		assertEquals("￥108.00", text(toPay, R.id.shouldToPayNum));
		tap(toPay, R.id.checkbox);
		assertEquals("￥103.00", text(toPay, R.id.shouldToPayNum));
		WXPayEntryActivity.answer = "success";
		pay(toPay);
		// Paying with the coupon ticked puts 301 in the member's coupon list for state 1.
		waitFor(() -> api("v1/myCoupon?memberId=10001&state=1").toString().contains("\"301\""));
	}

	@Test
	public void unpaidOrderIsCancelledAfterConfirming() {
		String order = order("0");
		login();
		MyOrderActivity1 orders = orders(1);
		// Confirming the cancel dialog moves the order to state 6, after which the unpaid page
		// shows its empty message.
		row(orders, 1, 0).findViewById(R.id.cancle).performClick();
		answerDialog("您确认取消订单？");
		waitFor(() -> "6".equals(server.orderState(order)));
		waitFor(() -> "您没有待支付的订单".equals(text(page(orders, 1), R.id.error)));
	}

	@Test
	public void shippedOrderIsReceivedAfterConfirming() throws InterruptedException {
		String order = order("2");
		login();
		MyOrderActivity1 orders = orders(3);
		row(orders, 3, 0).findViewById(R.id.confirmGet).performClick();
		// Answering no must not mark the order received: after a pause its details still carry no
		// receivetime.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no).performClick();
		Thread.sleep(500);
		assertFalse(api("v1/orderDetails?orderid=" + order).toString().contains("receivetime"));
		row(orders, 3, 0).findViewById(R.id.confirmGet).performClick();
		answerDialog("您确认已经收到货？");
		// Answering yes moves the order to state 3 with a receive time, and the page of orders
		// awaiting receipt empties.
		waitFor(() -> "3".equals(server.orderState(order)));
		assertTrue(api("v1/orderDetails?orderid=" + order).toString().contains("receivetime"));
		waitFor(() -> "您没有待收货的订单".equals(text(page(orders, 3), R.id.error)));
	}

	@Test
	public void receivedOrderIsEvaluatedPerItemWithAPicture() throws Exception {
		// One package line and one product line give the order two items, whose ids arrive joined
		// as "101,201".
		String order = order("3", "orderType=0&packageID=101&packageCycTypeId=1", "orderType=1&productID=201&packageCycTypeId=3");
		login();
		MyOrderActivity1 orders = orders(4);
		row(orders, 4, 0).findViewById(R.id.nextStep).performClick();
		IntentForResult started = nextForResult(orders, EvalutionActivity.class);
		assertEquals("101,201", started.intent.getStringExtra("resultId"));
		EvalutionActivity eval = start(started.intent);
		// Publishing is refused first without text, then without a rating; the fourth star reads
		// 满意!.
		tap(eval, R.id.publish);
		waitFor(() -> toasted("评价内容不能为空"));
		((TextView) eval.findViewById(R.id.edit)).setText("新鲜好吃");
		tap(eval, R.id.publish);
		waitFor(() -> toasted("您还没有评分"));
		tap(eval, R.id.star4);
		assertEquals("满意!", text(eval, R.id.ratingText));
		server.setOrderState(order, "2"); // not received after all: the shop refuses, the screen stays
		tap(eval, R.id.publish);
		waitFor(() -> toasted("订单尚未收货"));
		// The refused publish leaves the screen open and the state unchanged.
		assertFalse(eval.isFinishing());
		assertEquals("2", server.orderState(order));
		server.setOrderState(order, "3");
		// Stops Robolectric from accepting invalid image data, so the zero-filled file really
		// fails to decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		pickPicture(eval, R.id.recyclerView, PNG, new byte[150 * 1024]); // the second: over 100 KB and no image
		tap(eval, R.id.publish);
		// The evaluation moves the order to state 4 and finishes the screen.
		waitFor(() -> toasted("评价完成") && "4".equals(server.orderState(order)));
		assertTrue(eval.isFinishing());
		for (String item : new String[] {"packageContent?packageID=101", "productContent?productID=201"}) {
			String evaluates = api("v1/" + item).opt("evaluates").toString();
			// Each item's evaluations must carry the text, score 4 and an uploaded picture path,
			// which appears in the JSON with an escaped slash.
			assertTrue(evaluates, evaluates.contains("新鲜好吃") && evaluates.contains("\"score\":\"4\"") && evaluates.contains("evaluate\\/"));
		}
	}

	@Test
	public void orderWithADelistedItemDoesNotOpenFromAnyItem() {
		order("1", "orderType=0&packageID=101&packageCycTypeId=1", "orderType=1&productID=201&packageCycTypeId=3");
		// Product 201 gets deleted set to "0", the state that the toast below reports as delisted.
		catalogue("products", "201").addProperty("deleted", "0");
		login();
		MyOrderActivity1 orders = orders(0);
		ListView items = (ListView) row(orders, 0, 0).findViewById(R.id.listView);
		// Neither item row starts any screen.
		for (int i = 0; i < 2; i++) {
			items.getAdapter().getView(i, null, items).performClick();
			assertNull(shadowOf(orders).getNextStartedActivityForResult());
		}
		waitFor(() -> toasted("该订单包含已经下架的套餐或单品"));
	}

	@Test
	public void detailsShowTheOrderAndItsContacts() {
		String coupon = api("v1/getCoupon?memberId=10001&couponId=301").optString("mycouponid");
		// A claimed coupon's mycouponid as the first argument makes order() pay 93 with it, which
		// the deduction of 5 below matches.
		String order = order("1", coupon, "orderType=0&packageID=101&packageCycTypeId=1");
		login();
		OrderDetailsActivity details = details(orders(0));
		waitFor(() -> text(details, R.id.coupon).equals("优惠券：新人券  满50减5"));
		assertEquals("等待卖家发货", text(details, R.id.orderState));
		assertEquals("收货人：张三", text(details, R.id.name));
		assertEquals("收货地址：湖北省 孝感市 孝南区书院街1号", text(details, R.id.addressText));
		assertEquals("配送方式：商家配送", text(details, R.id.delivertype));
		assertEquals("备注：放门口", text(details, R.id.bz));
		// Only the leading "20" of the year is checked, since the pay time is set when the order
		// is paid.
		assertTrue(text(details, R.id.paytime).startsWith("订单支付时间：20"));
		assertEquals("￥93.00", text(details, R.id.payMoney));
		assertEquals("-￥5", text(details, R.id.deductionText));
		assertEquals("￥98.0", text(details, R.id.totalPriceText));
		assertTrue(shown(details, R.id.refund));
		tap(details, R.id.dial);
		// The dial button starts a tel: intent with the shop's number.
		assertEquals("tel:4000000000", nextStarted(details).getDataString());
		tap(details, R.id.customer_service);
		assertEquals(ConversationListActivity.class.getName(), nextStarted(details).getComponent().getClassName());
		// The details screen received the order id as its orderid extra.
		assertEquals(order, details.getIntent().getStringExtra("orderid"));
	}

	@Test
	public void paidOrderIsRefundedWithAPicture() throws Exception {
		String order = order("1");
		login();
		OrderDetailsActivity details = details(orders(0));
		RefundActivity refund = refund(details);
		tap(refund, R.id.submit);
		// Submitting without an explanation is refused.
		waitFor(() -> toasted("请填写退款说明"));
		tap(refund, R.id.unreceived);
		((TextView) refund.findViewById(R.id.refundExplain)).setText("不想要了");
		pickPicture(refund, R.id.recyclerView1, PNG);
		tap(refund, R.id.submit);
		// A submitted refund moves the order to state 10, finishes the form and opens the result
		// screen.
		waitFor(() -> toasted("退款申请已提交") && "10".equals(server.orderState(order)));
		assertTrue(refund.isFinishing());
		assertEquals(RefundResultActivity.class.getName(), nextStarted(refund).getComponent().getClassName());
		// Once the refund form's result goes back to details, the order state there reads 退款处理中.
		handBack(details, refund);
		waitFor(() -> text(details, R.id.orderState).equals("退款处理中"));
	}

	@Test
	public void refundPicturesOver100KbGoCompressedOrAsTheyAreIfUnreadable() throws Exception {
		String order = order("1");
		login();
		RefundActivity refund = refund(details(orders(0)));
		tap(refund, R.id.unreceived);
		((TextView) refund.findViewById(R.id.refundExplain)).setText("不想要了");
		// 150 KB that is no image, then a 300x300 noise PNG of 352 KB (as JPEG: 179 KB at quality 100, 81 KB at 90)
		Bitmap noise = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// A fixed seed keeps the noise, and so the file sizes, the same on every run.
		Random random = new Random(1);
		for (int i = 0; i < 300 * 300; i++) {
			// Each pixel gets full alpha and random RGB; such noise barely compresses, so the PNG
			// lands well over 100 KB.
			noise.setPixel(i % 300, i / 300, 0xff000000 | random.nextInt(0xffffff));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		noise.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Without invalid-data acceptance the zero-filled file cannot be decoded, which forces the
		// upload-as-is branch.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		pickPicture(refund, R.id.recyclerView1, new byte[150 * 1024], png.toByteArray());
		tap(refund, R.id.submit);
		waitFor(() -> toasted("退款申请已提交") && "10".equals(server.orderState(order)));
		ArrayList<Integer> sizes = new ArrayList<>();
		// Downloads each uploaded picture by the names the refund form kept, recording its byte
		// count.
		for (String name : refund.imgUrlList) {
			try (InputStream in = new URL("http://api.test.example/api/v1/imageShow/" + name).openStream()) {
				sizes.add(in.readAllBytes().length);
			}
		}
		// After sorting, the compressed JPEG must land between 50 and 100 KB, and the undecodable
		// file must arrive at exactly 150 KB.
		Collections.sort(sizes);
		assertEquals(2, sizes.size());
		assertTrue(sizes.toString(), sizes.get(0) > 50 * 1024 && sizes.get(0) <= 100 * 1024);
		assertEquals(150 * 1024, (int) sizes.get(1));
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * An order of the seed member made through the server's API as checkout makes it (cart lines, cartToClear,
	 * toPay with the default address, appNotify when paid), then set to the state by the shop's side.
	 * Lines are addToCart queries; a leading argument without '=' is a coupon (mycouponid) to pay with.
	 */
	private static String order(String state, String... lines) {
		// A first argument without '=' is taken as the coupon; otherwise the coupon is empty.
		String coupon = lines.length > 0 && !lines[0].contains("=") ? lines[0] : "";
		StringBuilder chosen = new StringBuilder();
		// When no line remains besides the coupon, one default package line is used; e.g.
		// order("1") and order("1", coupon) both order package 101.
		for (String line : lines.length == (coupon.isEmpty() ? 0 : 1) ? new String[] {"orderType=0&packageID=101&packageCycTypeId=1"} : lines) {
			// Skips the coupon argument when looping over the full lines array.
			if (line.contains("=")) {
				String id = api("v1/addToCart?memberID=10001&" + line).optString("orderdetailsid");
				// Each cart line contributes its orderdetailsid followed by ",1", joined with "|";
				// two lines give "a,1|b,1".
				chosen.append(chosen.length() > 0 ? "|" : "").append(id).append(",1");
			}
		}
		// "|" is sent percent-encoded as %7C in the query.
		String order = api("v1/cartToClear?memberID=10001&orderDetailsIDSelected=" + chosen.toString().replace("|", "%7C"))
				.optString("orderid");
		// With a coupon, payMoney is sent as 93; without one it is left empty.
		api("v1/toPay?orderID=" + order + "&myCouponID=" + coupon + "&payMoney=" + (coupon.isEmpty() ? "" : "93") + "&fee=0&payType=0"
				+ "&leaveword=%E6%94%BE%E9%97%A8%E5%8F%A3&shipStyle=0&addressId=20001");
		// State 0 stays unpaid; any other state is first paid through appNotify and then set
		// directly on the server.
		if (!state.equals("0")) {
			api("v1/appNotify?orderId=" + order + "&orderState=1");
			server.setOrderState(order, state);
		}
		return order;
	}

	/** An unpaid order made through the app's own checkout, the payment answering unpaid. */
	private static String unpaidFromCheckout() {
		// Adds package 101 to the cart, logs in and runs checkout; pay() returns the order id, and
		// the default fail answer leaves the order unpaid.
		addPackage("101", "1");
		login();
		OrderConfirmActivity1 confirm = confirm(cart());
		waitFor(() -> shown(confirm, R.id.sjr));
		return pay(confirm);
	}

	private static MyOrderActivity1 orders(int page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity1.class).putExtra("orderState", page);
		MyOrderActivity1 orders = Robolectric.buildActivity(MyOrderActivity1.class, intent).setup().get();
		// Waits until the page either has an adapter or shows its no-data panel, so empty pages
		// return as well.
		waitFor(() -> list(orders, page).getAdapter() != null || page(orders, page).findViewById(R.id.orderframent_nodata).getVisibility() == View.VISIBLE);
		return orders;
	}

	private static View page(MyOrderActivity1 orders, int page) {
		ViewPager pager = (ViewPager) orders.findViewById(R.id.viewPager);
		// Reads the page's view through the fragment that the pager adapter returns for that
		// position.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	private static ListView list(MyOrderActivity1 orders, int page) {
		return (ListView) page(orders, page).findViewById(R.id.listView);
	}

	/** Order row i of a page (a fresh row view with its own listeners). */
	private static View row(MyOrderActivity1 orders, int page, int i) {
		// Waits for at least i + 1 rows, then draws row i anew with no convert view, so clicks go
		// to this view's own listeners.
		waitFor(() -> list(orders, page).getAdapter() != null && list(orders, page).getAdapter().getCount() > i);
		return list(orders, page).getAdapter().getView(i, null, list(orders, page));
	}

	private static OrderToPayActivity toPay(MyOrderActivity1 orders) {
		// Clicks the first unpaid order's next-step button and starts the pay screen that the
		// click requested for a result.
		row(orders, 1, 0).findViewById(R.id.nextStep).performClick();
		return start(nextForResult(orders, OrderToPayActivity.class).intent);
	}

	/** Opens the details of the first order on the "all" page through its first item row. */
	private static OrderDetailsActivity details(MyOrderActivity1 orders) {
		ListView items = (ListView) row(orders, 0, 0).findViewById(R.id.listView);
		// Clicking the order's first item row opens its details.
		items.getAdapter().getView(0, null, items).performClick();
		return start(nextForResult(orders, OrderDetailsActivity.class).intent);
	}

	/** Opens the refund form from the order details' refund button. */
	private static RefundActivity refund(OrderDetailsActivity details) {
		// Waits until the refund button is shown, since details fill in after loading.
		waitFor(() -> shown(details, R.id.refund));
		tap(details, R.id.refund);
		return start(nextForResult(details, RefundActivity.class).intent);
	}

	private static void answerDialog(String message) {
		// Checks the latest dialog's message, presses yes, then drains the main looper so the
		// click's posted work runs.
		SelfDialog dialog = (SelfDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_yes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the picture grid's add cell and answers the picker with files of these bytes written here. */
	private void pickPicture(Activity a, int grid, byte[]... images) throws Exception {
		RecyclerView pictures = (RecyclerView) a.findViewById(grid);
		// Creates and binds a holder at position 0, the add cell, then clicks it to open the
		// picker.
		RecyclerView.ViewHolder add = pictures.getAdapter().createViewHolder(pictures, 0);
		pictures.getAdapter().bindViewHolder(add, 0);
		add.itemView.performClick();
		IntentForResult picker = nextForResult(a, ImageGridActivity.class);
		ArrayList<ImageItem> items = new ArrayList<>();
		for (byte[] image : images) {
			// Files are named picked0.png, picked1.png and so on after the current item count, so
			// names never clash.
			File file = dir.newFile("picked" + items.size() + ".png");
			Files.write(file.toPath(), image);
			ImageItem item = new ImageItem();
			item.path = file.getPath();
			// size comes from the real file length, so the 150 KB files report over 100 KB.
			item.size = file.length();
			items.add(item);
		}
		// Delivers the picked items as the picker's result under extra_result_items.
		shadowOf(a).receiveResult(picker.intent, 1004, new Intent().putExtra("extra_result_items", items));
	}
}
