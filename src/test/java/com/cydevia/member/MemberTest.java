/*
 * Exercises the member page, member rights, points mall, exchange records and points history
 * against the server. Opening the main screen books the day's login points, so the member page
 * reads 505, while tests that open the mall directly read 500. openMall() starts the mall with the
 * points passed as a string extra and waits for its three awards. webText() reads the data a
 * WebView was last loaded with.
 */
package com.cydevia.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cydevia.R;
import com.cydevia.activity.AwardsExchangeActivity;
import com.cydevia.activity.IntegralDetailsActivity;
import com.cydevia.activity.IntegralmallActivity;
import com.cydevia.activity.MainActivity;
import com.cydevia.activity.MemberActivity;
import com.cydevia.activity.RightsShowActivity;
import com.cydevia.utils.MemberRightsString;
import com.cydevia.widget.SelfDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The member page and the points mall: the seed member holds 500 points (experience 500), 505 once the day's login is booked. */
public class MemberTest extends Screens {

	@Before
	public void logIn() {
		login();
	}

	@Test
	public void memberPageShowsGradeAndLeadsToHistoryRightsAndMall() {
		// fragmentIndex 3 opens the main screen on the tab where memberStar shows the grade.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragmentIndex", 3)).setup().get();
		waitFor(() -> "银卡会员".equals(text(main, R.id.memberStar)));
		// the main screen's home tab books the day's 5 login points
		waitFor(() -> api("v1/myIntegralList?memberId=10001").toString().contains("每日登录"));
		click(main, R.id.memberStar);
		MemberActivity member = start(nextIs(main, MemberActivity.class));
		// The member page fills its fields after loading, so its grade text stays empty until
		// then.
		waitFor(() -> text(member, R.id.memberType).length() > 0);
		assertEquals("银卡会员", text(member, R.id.memberType));
		assertEquals("演示用户", text(member, R.id.memberName));
		assertEquals("积分 | 505", text(member, R.id.integral));
		ProgressBar bar = member.findViewById(R.id.experienceBar);
		// Silver runs to 2000 experience, so 505 leaves 2000 - 505 = 1495 points to gold.
		assertEquals(2000, bar.getMax());
		assertEquals(505, bar.getProgress());
		assertEquals("505/2000", text(member, R.id.experienceText));
		assertEquals("还差1495点经验值升级为金卡会员", text(member, R.id.experienceDifference));

		click(member, R.id.integralDetails);
		nextIs(member, IntegralDetailsActivity.class);
		click(member, R.id.rightsShow);
		RightsShowActivity rights = start(nextIs(member, RightsShowActivity.class));
		waitFor(() -> rights.findViewById(R.id.hqjfWebView) != null);
		// The rights texts are loaded as HTML with each CRLF turned into <br/>.
		assertEquals(MemberRightsString.Hqjf.replace("\r\n", "<br/>"), webText(rights, R.id.hqjfWebView));
		assertEquals(MemberRightsString.Hytq.replace("\r\n", "<br/>"), webText(rights, R.id.hytqWebView));

		ListView list = member.findViewById(R.id.listView);
		// The first row's image opens the mall and passes the current 505 points as a string.
		row(list, 0).findViewById(R.id.img).performClick();
		assertEquals("505", nextIs(member, IntegralmallActivity.class).getStringExtra("integral"));
	}

	@Test
	public void mallExchangesAfterConfirmationAndTheRecordAndPointsFollow() {
		IntegralmallActivity mall = openMall();
		// The mall opened through openMall shows 500, since no login bonus was booked on this
		// path.
		assertEquals("积分500", text(mall, R.id.integralText));
		View bag = row(mall.findViewById(R.id.listView), 0);
		assertEquals("环保购物袋", text(bag, R.id.awardName));
		assertEquals("100积分", text(bag, R.id.awardStore));
		assertEquals("￥15", text(bag, R.id.awardPrice));
		bag.findViewById(R.id.exchangeBtn).performClick();
		// Tapping exchange opens a confirmation dialog, and the exchange is sent from its yes
		// button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确认兑换？", text(dialog.getWindow().getDecorView(), R.id.dialog_message));
		dialog.findViewById(R.id.dialog_yes).performClick();
		// The 100-point bag brings 500 down to 400 once the server answers.
		waitFor(() -> "积分400".equals(text(mall, R.id.integralText)));
		assertEquals("兑换成功", toast());

		click(mall, R.id.tab1);
		nextIs(mall, RightsShowActivity.class);
		click(mall, R.id.tab3);
		// The third tab opens the exchange records, where the bag is the only entry.
		AwardsExchangeActivity records = start(nextIs(mall, AwardsExchangeActivity.class));
		ListView recordList = records.findViewById(R.id.xListView);
		waitFor(() -> rows(recordList) == 1);
		View record = row(recordList, 0);
		assertEquals("环保购物袋", text(record, R.id.awardName));
		assertEquals("100积分", text(record, R.id.awardStore));
		assertEquals("￥15", text(record, R.id.awardPrice));

		click(mall, R.id.tab2);
		IntegralDetailsActivity history = start(nextIs(mall, IntegralDetailsActivity.class));
		ListView historyList = history.findViewById(R.id.listView);
		// The history holds the 500 seed grant and the -100 exchange, newest first.
		waitFor(() -> rows(historyList) == 2);
		assertEquals("400", text(history, R.id.integralText));
		assertEquals("积分兑换", text(row(historyList, 0), R.id.title));
		assertEquals("-100 积分", text(row(historyList, 0), R.id.integral));
		assertEquals("+500 积分", text(row(historyList, 1), R.id.integral));
	}

	@Test
	public void mallRefusesWhatTheMemberMayNotExchangeAndCancelExchangesNothing() {
		IntegralmallActivity mall = openMall();
		ListView list = mall.findViewById(R.id.listView);
		// The third award is refused by a toast, and no SelfDialog confirmation opens for it.
		row(list, 2).findViewById(R.id.exchangeBtn).performClick();
		assertEquals("不满足兑换条件", toast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof SelfDialog);

		row(list, 0).findViewById(R.id.exchangeBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancelling dismisses the dialog and sends nothing, so the records screen shows its empty
		// message.
		dialog.findViewById(R.id.dialog_no).performClick();
		assertFalse(dialog.isShowing());
		AwardsExchangeActivity records = Robolectric.buildActivity(AwardsExchangeActivity.class).setup().get();
		waitFor(() -> "没有兑换记录".equals(text(records, R.id.error)));
	}

	@Test
	public void pointsHistoryOfflineShowsTheNoNetworkViewAndItsRetryLoads() {
		String port = System.getProperty("http.proxyPort");
		// Pointing the HTTP proxy at port 1 makes the load fail, so the no-network panel shows.
		System.setProperty("http.proxyPort", "1");
		IntegralDetailsActivity history;
		try {
			history = loaded(Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get(), R.id.integraldetailNoNet);
		} finally {
			// The port is restored in finally even if the wait fails, so the retry and later tests
			// reach the server again.
			System.setProperty("http.proxyPort", port);
		}
		// The retry loads through the restored proxy and shows the normal panel with 500 points.
		click(history, R.id.nonet_refresh);
		assertEquals("500", text(loaded(history, R.id.integraldetailNormal), R.id.integralText));
	}

	private static IntegralmallActivity openMall() {
		// Started from the application context rather than from another screen, with the points
		// given as a string extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralmallActivity.class).putExtra("integral", "500");
		IntegralmallActivity mall = start(intent);
		waitFor(() -> rows(mall.findViewById(R.id.listView)) == 3);
		return mall;
	}

	private static String webText(Activity activity, int id) {
		// Reads the data of the last loadDataWithBaseURL call that the WebView shadow recorded.
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}
}
