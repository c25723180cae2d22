/*
 * Drives the account screens in Robolectric through helpers inherited from UserTestBase: the user
 * tab while logged out and after login, LoginActivity, RegistActivity and ForgetPsdActivity. Happy
 * paths follow each started intent with nextStarted and start. They then hand result codes back
 * with receiveResult so the calling screen reacts as it would on a device. Refusal tests fill
 * fields in the order the screens check them and pass each expected message to refused. State kept
 * by UsersConfig is read back to show whether a login or registration took effect, and assertions
 * wait with waitFor or waitToast after clicks that reach the server.
 */
package com.cydevia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.cydevia.R;
import com.cydevia.activity.MainActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.user.ForgetPsdActivity;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.fragment.user.RegistActivity;
import com.cydevia.http.Login;
import com.cydevia.utils.UserArgument;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The user tab, login, registration and the forgotten password. */
public class AccountTest extends UserTestBase {

	@Test
	public void loggedOutTabSendsEveryTileToLogin() {
		// With nobody logged in, the tab's name line shows the log-in/register prompt.
		MainActivity main = userTab();
		View tab = tab(main);
		assertEquals("登录/注册", text(tab, R.id.user_name));
		// Every tile must send a logged-out user to LoginActivity. Each click is paired with its
		// own nextStarted, so the checks stay in step only if each click starts one activity.
		int[] tiles = {R.id.edit, R.id.user_icon, R.id.user_name, R.id.memberStar, R.id.myCollection, R.id.myCoupon,
				R.id.myAddress, R.id.myOrder, R.id.dfk, R.id.dfh, R.id.dsh, R.id.dpj, R.id.tkz};
		for (int id : tiles) {
			tab.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		}
		GridView grid = tab.findViewById(R.id.column_grid);
		// Only grid positions 0, 2, 3, 4 and 6 are checked as login-gated here. Once logged in,
		// positions 3, 6 and 7 open the referrer, feedback and settings screens.
		for (int position : new int[] {0, 2, 3, 4, 6}) {
			grid.performItemClick(null, position, 0);
			assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		}
	}

	@Test
	public void loginFromTabStoresMemberAndRefreshesTab() {
		MainActivity main = userTab();
		tab(main).findViewById(R.id.user_name).performClick();
		Intent toLogin = nextStarted(main);
		// The intent the tab fired is kept so that the same request can be answered on
		// MainActivity below.
		LoginActivity login = start(toLogin);
		type(login, R.id.login_phone, PHONE);
		type(login, R.id.login_psd, PSD);
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
		// LoginActivity finishes with result code 404 and the seed member's id stored. The tab is
		// expected to reload name and phone only after that same code is delivered back to
		// MainActivity.
		assertEquals(404, shadowOf(login).getResultCode());
		assertEquals(SEED_ID, UsersConfig.getMemberId(login));
		shadowOf(main).receiveResult(toLogin, 404, null);
		waitFor(() -> "演示用户".equals(text(tab(main), R.id.user_name)));
		assertEquals(PHONE, text(tab(main), R.id.user_phone));
	}

	@Test
	public void loginRefusals() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Checks run in order: empty phone, a ten-digit number, missing password, then a wrong
		// password. Each field is filled only after the earlier refusal, so the typing order
		// matters.
		refused(login, R.id.login_btn, "请输入手机号");
		type(login, R.id.login_phone, "1380000000");
		refused(login, R.id.login_btn, "您输入的手机号不正确");
		type(login, R.id.login_phone, PHONE);
		refused(login, R.id.login_btn, "请输入密码");
		type(login, R.id.login_psd, "654321");
		refused(login, R.id.login_btn, "密码错误");
		// A refused login neither closes the screen nor stores a member id.
		assertFalse(login.isFinishing());
		assertEquals("", UsersConfig.getMemberId(login));
	}

	/** The seed member's tab after the hidden login: name, grade, balance and the badges the server counts. */
	@Test
	public void hiddenLoginFillsGradeBalanceAndBadges() {
		register("13900000001", "abcdef", PHONE); // an invitee adds its reward to the seed member's 155.00
		api("v1/getCoupon?memberId=" + SEED_ID + "&couponId=301");
		// Three orders are created, one for each state value 1, 3 and 10. Each is added to the
		// cart, checked out, then forced into its state with server.setOrderState, so three order
		// badges each count one.
		String[][] orders = {{"201", "1"}, {"202", "3"}, {"203", "10"}};
		for (String[] o : orders) {
			String line = api("v1/addToCart?memberID=" + SEED_ID + "&orderType=1&productID=" + o[0]).optString("orderdetailsid");
			// cartToClear answers with the order id that setOrderState needs.
			server.setOrderState(api("v1/cartToClear?memberID=" + SEED_ID + "&orderDetailsIDSelected=" + line + ",1").optString("orderid"), o[1]);
		}
		// Login happens before the tab is built, so the tab loads the member's data itself without
		// passing through a login screen.
		login();
		MainActivity main = userTab();
		waitFor(() -> "演示用户".equals(text(tab(main), R.id.user_name)));
		View tab = tab(main);
		assertEquals("银卡会员", text(tab, R.id.memberStar));
		// The seed balance of 155.00 plus the invitee's reward gives 160.00, so the reward here is
		// 5.00.
		assertEquals("160.00", text(tab, R.id.myCollectionText));
		// One claimed coupon and the seed member's single stored address give the two counts of 1.
		assertEquals("1", text(tab, R.id.myCouponText));
		assertEquals("1", text(tab, R.id.myAddressText));
		for (int id : new int[] {R.id.dfhNum, R.id.dpjNum, R.id.tkzNum}) {
			assertEquals(View.VISIBLE, tab.findViewById(id).getVisibility());
			assertEquals("1", text(tab, id));
		}
		// The two order states with no orders leave their badges INVISIBLE rather than showing 0.
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.dfkNum).getVisibility());
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.dshNum).getVisibility());
	}

	@Test
	public void registerWithReferrerLogsInOnUserTab() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_regist);
		RegistActivity r = start(nextStarted(login));
		// smsCode asks for a code for the new number. The button label turning into a seconds
		// countdown, such as 59s, shows the request went out.
		String code = smsCode(r, "13900000002");
		waitFor(() -> text(r.getWindow().getDecorView(), R.id.getCode).matches("\\d+s"));
		assertTrue(code.matches("\\d{6}"));
		type(r, R.id.psdEdit, "abcdef");
		type(r, R.id.VerificationCodeEdit, code);
		type(r, R.id.recommended, PHONE);
		click(r, R.id.regist);
		Intent next = nextStarted(r);
		// Registration starts MainActivity with fragmentIndex 3 and stores the new phone, so the
		// new member is already logged in. A fresh member has no nickname, so the tab shows the
		// fill-in-nickname prompt.
		assertEquals(3, next.getIntExtra("fragmentIndex", 0));
		assertEquals("13900000002", UsersConfig.getPhoneNum(r));
		MainActivity main = start(next);
		waitFor(() -> "请填写昵称".equals(text(tab(main), R.id.user_name)));
		assertEquals("13900000002", text(tab(main), R.id.user_phone));
	}

	@Test
	public void registerInputRefusals() {
		// Each row overwrites all four fields. Rows are ordered so that each fails one check while
		// every earlier check passes, and the code field decides only the last two rows.
		RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// phone, password, referrer, code -> toast
		String[][] cases = {
				{"", "abcdef", "", "1", "请输入手机号"},
				{"2390000000", "abcdef", "", "1", "您输入的手机号不正确"},
				{"13900000003", "", "", "1", "请输入密码"},
				{"13900000003", "abcde", "", "1", "密码不能少于6位"},
				{"13900000003", "abcdef", "1390000000", "1", "推荐人手机号码不正确"},
				{"13900000003", "abcdef", "13900000003", "1", "推荐人不能是本人"},
				{"13900000003", "abcdef", "", "", "请输入验证码"},
				{"13900000003", "abcdef", "", "0", "验证码不正确"}};
		for (String[] c : cases) {
			type(r, R.id.phoneEdit, c[0]);
			type(r, R.id.psdEdit, c[1]);
			type(r, R.id.recommended, c[2]);
			type(r, R.id.VerificationCodeEdit, c[3]);
			refused(r, R.id.regist, c[4]);
		}
	}

	@Test
	public void registerRefusesTakenPhoneAndUnknownReferrer() {
		RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(r, R.id.phoneEdit, PHONE);
		// PHONE already belongs to the seed member, so even asking for a code is refused; the code
		// is then fetched for a free number.
		refused(r, R.id.getCode, "该手机号已注册");
		type(r, R.id.VerificationCodeEdit, smsCode(r, "13900000004"));
		type(r, R.id.psdEdit, "abcdef");
		type(r, R.id.recommended, "13911111111");
		// A well-formed but unregistered referrer is refused, and no phone is stored.
		refused(r, R.id.regist, "推荐人账号不存在");
		assertEquals("", UsersConfig.getPhoneNum(r));
	}

	@Test
	public void agreementDialogShowsAndCloses() {
		RegistActivity r = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// The agreement link shows a dialog holding the whole text of UserArgument.userArgument,
		// and dialog_no just closes it.
		click(r, R.id.aggreement);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(UserArgument.userArgument, text(d.getWindow().getDecorView(), R.id.dialog_message));
		d.findViewById(R.id.dialog_no).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void forgottenPasswordReplacedThenLoginWorks() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_forget);
		ForgetPsdActivity f = start(nextStarted(login));
		// The reset code is requested for the seed member's own number, and 654321 replaces PSD.
		String code = smsCode(f, PHONE);
		type(f, R.id.psdEdit, "654321");
		type(f, R.id.VerificationCodeEdit, code);
		click(f, R.id.regist);
		waitToast("修改成功");
		assertTrue(f.isFinishing());
		// Login.login is called directly with the new password; success finishes the login screen
		// and stores the seed id.
		Login.login(login, PHONE, "654321");
		waitFor(login::isFinishing);
		assertEquals(SEED_ID, UsersConfig.getMemberId(login));
	}

	@Test
	public void forgottenPasswordRefusals() {
		ForgetPsdActivity f = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
		type(f, R.id.phoneEdit, "13911111111");
		// An unregistered number is refused at the code request, before the form's own checks
		// below.
		refused(f, R.id.getCode, "该手机号码未被注册过");
		// Same ordered-table scheme as registration, without the referrer column.
		String[][] cases = {
				{"", "654321", "1", "请输入手机号"},
				{"2380000000", "654321", "1", "您输入的手机号不正确"},
				{PHONE, "", "1", "请输入密码"},
				{PHONE, "65432", "1", "密码不能少于6位"},
				{PHONE, "654321", "", "请输入验证码"},
				{PHONE, "654321", "0", "验证码不正确"}};
		for (String[] c : cases) {
			type(f, R.id.phoneEdit, c[0]);
			type(f, R.id.psdEdit, c[1]);
			type(f, R.id.VerificationCodeEdit, c[2]);
			refused(f, R.id.regist, c[3]);
		}
	}
}
