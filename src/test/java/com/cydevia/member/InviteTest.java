/*
 * Checks the invite page and the screens around it against the member's invite and income records.
 * Each test logs in first, then reaches screens by clicking and start(nextIs(...)), as the other
 * member tests do. One test covers three launchers of the invite page and its figures, one the
 * invitee list and share board, and one the share bonus and the login prompt that follows clearing
 * the stored user.
 */
package com.cydevia.member;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cydevia.R;
import com.cydevia.activity.DistrubuteActivity1;
import com.cydevia.activity.InOutDetailsActivity;
import com.cydevia.activity.IntegralDetailsActivity;
import com.cydevia.activity.InviteFriendsActivity;
import com.cydevia.activity.InviteListActivity;
import com.cydevia.activity.MainActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Invitations: the seed member invited 13912345678 (a 5.00 bonus) and holds a 150.00 bonus of its own.
 */
public class InviteTest extends Screens {

	@Before
	public void logIn() {
		login();
	}

	@Test
	public void invitePageFromItsThreeEntriesShowsIncomeAndRecords() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab's view appears only after setup finishes loading, so the test waits for it
		// before clicking.
		waitFor(() -> main.findViewById(R.id.tab_veg) != null);
		click(main, R.id.tab_veg);
		Intent fromHome = nextIs(main, DistrubuteActivity1.class);
		// Checking the fourth tab shows the grid whose third item, position 2, is another way into
		// the invite page.
		main.tab_group.check(R.id.tab_btn_4);
		waitFor(() -> main.findViewById(R.id.column_grid) != null);
		GridView grid = main.findViewById(R.id.column_grid);
		grid.performItemClick(null, 2, 0);
		nextIs(main, DistrubuteActivity1.class);
		click(main, R.id.myCollection);
		// The collection entry opens the invite page with refresh set to noRefresh.
		assertEquals("noRefresh", nextIs(main, DistrubuteActivity1.class).getStringExtra("refresh"));

		// The page started from the home intent is the one whose figures are checked: the 150.00
		// bonus plus the 5.00 invite reward make the 155.00 balance and total, with nothing
		// pending.
		DistrubuteActivity1 invite = loaded(start(fromHome), R.id.normal);
		assertEquals("155.00", text(invite, R.id.balance));
		assertEquals("￥0.00", text(invite, R.id.unGet));
		assertEquals("￥155.00", text(invite, R.id.accumulated));
		assertEquals("1人", text(invite, R.id.inviteCount));

		click(invite, R.id.top_right);
		InOutDetailsActivity details = start(nextIs(invite, InOutDetailsActivity.class));
		ListView list = details.findViewById(R.id.inListView);
		// The income details list the 150 bonus first and the 5 invite reward second.
		waitFor(() -> rows(list) == 2);
		assertEquals("奖金", text(row(list, 0), R.id.name));
		assertEquals("+ 150.00", text(row(list, 0), R.id.cash));
		assertEquals("推荐", text(row(list, 1), R.id.name));
		assertEquals("+ 5.00", text(row(list, 1), R.id.cash));
	}

	@Test
	public void inviteListShowsCountsAndInviteesAndOpensTheShareBoard() {
		DistrubuteActivity1 invite = invitePage();
		click(invite, R.id.inviteListBtn);
		InviteListActivity list = start(nextIs(invite, InviteListActivity.class));
		ListView invitees = list.findViewById(R.id.listview);
		waitFor(() -> rows(invitees) == 1);
		// The summary header is the last header view, so its position is the header count minus
		// one.
		View head = invitees.getAdapter().getView(invitees.getHeaderViewsCount() - 1, null, invitees);
		assertEquals("1", text(head, R.id.registCount));
		assertEquals("0", text(head, R.id.payCount));
		View friend = row(invitees, 0);
		// The invitee's phone is masked in the middle, as the confirm screen masks the member's
		// own phone.
		assertEquals("139****5678", text(friend, R.id.phone));
		assertEquals("5.00", text(friend, R.id.bonus));
		assertEquals("0", text(friend, R.id.count));

		click(list, R.id.invite);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		// The share board offers five targets.
		assertEquals(5, board.getListView().getAdapter().getCount());
	}

	@Test
	public void inviteFriendsSharesToOnePlatformForTheBonusAndAsksForLoginWhenLoggedOut() {
		DistrubuteActivity1 invite = invitePage();
		click(invite, R.id.inviteBtn);
		InviteFriendsActivity friends = start(nextIs(invite, InviteFriendsActivity.class));
		// Sharing to WeChat books the share bonus, which the helper below checks through the
		// points history.
		click(friends, R.id.share_wechat);
		assertShareBonusBooked();
		click(friends, R.id.top_right);
		nextIs(friends, InviteListActivity.class);

		// With the stored user cleared, the next share sends the member to the login screen
		// instead.
		UsersConfig.clean(friends);
		click(friends, R.id.share_sina);
		nextIs(friends, LoginActivity.class);
	}

	/** The points history shows the share bonus of 10 on top of the 500 seed points. */
	private static void assertShareBonusBooked() {
		// Waits for the server's points list before building the history screen, so the screen
		// loads with the bonus already booked.
		waitFor(() -> api("v1/myIntegralList?memberId=10001").toString().contains("分享奖励"));
		IntegralDetailsActivity history = Robolectric.buildActivity(IntegralDetailsActivity.class).setup().get();
		ListView list = history.findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		assertEquals("510", text(history, R.id.integralText));
		// The new record is listed first.
		assertEquals("分享奖励", text(row(list, 0), R.id.title));
		assertEquals("+10 积分", text(row(list, 0), R.id.integral));
	}
}
