/*
 * Drives a withdrawal through the app's screens, from the invite page's balance to the choose
 * screen, then an Alipay or bank-card form, then the SMS confirmation screen and back to the
 * invite page. Each step is chained as start(nextIs(...)), so the test both checks which screen
 * was launched and builds it. The form tests pass refuses() an ordered list of edits in which each
 * edit clears one check and trips the next, so the order of the triples matters. withdraw() is the
 * shared ending: it enters the code and returns the reloaded invite page.
 */
package com.cydevia.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.cydevia.R;
import com.cydevia.activity.CashByYlActivity;
import com.cydevia.activity.CashByZfbActivity;
import com.cydevia.activity.CashChooseActivity;
import com.cydevia.activity.CashConfirmActivity;
import com.cydevia.activity.DistrubuteActivity1;
import com.cydevia.activity.InOutDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Withdrawal of the seed member's 155.00 balance (at least 100 may be withdrawn). */
public class CashTest extends Screens {

	/**
	 * ID is an identity number both forms accept and CARD a card number the bank form accepts; the
	 * refusal lists pair each with a variant differing in the last digit that is refused.
	 */
	private static final String ID = "420902199003071236", CARD = "6222020200112233446";

	@Before
	public void logIn() {
		// Runs before each test, so every test starts with the member logged in.
		login();
	}

	@Test
	public void withdrawByAlipayWithTheSmsCodeMadeOnThePhone() {
		DistrubuteActivity1 invite = invitePage();
		// 155.00 is above the 100 floor, so the withdraw button still answers clicks here.
		assertEquals("155.00", text(invite, R.id.balance));
		click(invite, R.id.cash);
		CashChooseActivity choose = start(nextIs(invite, CashChooseActivity.class));
		click(choose, R.id.zfb);
		CashByZfbActivity form = start(nextIs(choose, CashByZfbActivity.class));
		// The form shows the cap with one decimal, the same 155.0 the next test passes directly as
		// a float extra.
		assertEquals("155.0元", text(form, R.id.cashMax));
		fill(form, R.id.account, "pay@example.com", R.id.name, "张三", R.id.cardid, ID, R.id.money, "100");
		click(form, R.id.confirm);
		CashConfirmActivity confirm = start(nextIs(form, CashConfirmActivity.class));
		// The confirm screen sends the SMS code when it starts; the masked phone is read only
		// after the send toast appears.
		waitFor(() -> toasted("短信验证码已发送"));
		assertEquals("138****0000", text(confirm, R.id.phone));
		Button again = confirm.findViewById(R.id.btn);
		// Once the code is sent, the resend button counts down as digits followed by "s" and stays
		// unclickable during the countdown.
		waitFor(() -> again.getText().toString().matches("\\d+s"));
		assertFalse(again.isClickable());

		click(confirm, R.id.confirm);
		// An empty code is refused before any comparison is made.
		assertEquals("请输入验证码", toast());
		String code = ReflectionHelpers.getField(confirm, "createRandom");
		// The wrong code is picked to differ from the generated one: if createRandom is 000000 the
		// test types 111111, otherwise 000000.
		type(confirm, R.id.yzm, code.equals("000000") ? "111111" : "000000");
		click(confirm, R.id.confirm);
		assertEquals("验证码不正确", toast());

		// Withdrawing 100 from 155.00 leaves 55.00 on the reloaded invite page.
		DistrubuteActivity1 back = withdraw(confirm, code);
		assertEquals("55.00", text(back, R.id.balance));
		// under 100 left: the withdraw button no longer answers, nor on the first page once it refreshes
		assertFalse(back.findViewById(R.id.cash).hasOnClickListeners());
		// The first invite page is refreshed in place, and loaded() waits for its normal panel
		// before the button is checked.
		invite.onRefresh();
		assertFalse(loaded(invite, R.id.normal).findViewById(R.id.cash).hasOnClickListeners());
	}

	@Test
	public void alipayFormRefusesEachBadField() {
		// Starts the Alipay form directly with a 155.0 balance extra, so only the form's own
		// checks are exercised.
		CashByZfbActivity form = start(new Intent(invitePage(), CashByZfbActivity.class).putExtra("balance", 155.0f));
		// Each triple fills one field and names the next refusal. For example, account 13800000000
		// passes, so the empty name is refused next. "." counts as no amount, 99.9 is under the
		// floor and 155.1 is over the 155 cap.
		refuses(form,
				R.id.account, "", "支付宝账号不能为空",
				R.id.account, "pay@example", "您输入的支付宝账号不正确",
				R.id.account, "13800000000", "收款人姓名不能为空",
				R.id.name, "Tom", "请输入正确的收款人姓名",
				R.id.name, "张三", "收款人身份证不能为空",
				R.id.cardid, "420902199003071235", "请输入正确的收款人身份证号",
				R.id.cardid, "42A902199003071235", "请输入正确的收款人身份证号",
				R.id.cardid, "42090280030712A", "请输入正确的收款人身份证号",
				R.id.cardid, ID, "请输入提现金额",
				R.id.money, ".", "请输入提现金额",
				R.id.money, "99.9", "提现金额不能小于100元",
				R.id.money, "155.1", "提现金额超出最大额度");
		// 155 equals the cap and is accepted, so the confirm screen is the next one started.
		type(form, R.id.money, "155");
		click(form, R.id.confirm);
		Intent next = nextIs(form, CashConfirmActivity.class);
		// The form hands the type, account and amount to the confirm screen as string extras.
		assertEquals("zfb", next.getStringExtra("type"));
		assertEquals("13800000000", next.getStringExtra("account"));
		assertEquals("155", next.getStringExtra("money"));
	}

	@Test
	public void bankCardFormRefusesEachBadFieldAndItsWithdrawalIsBookedAsAnOutgoing() {
		DistrubuteActivity1 invite = invitePage();
		click(invite, R.id.cash);
		CashChooseActivity choose = start(nextIs(invite, CashChooseActivity.class));
		click(choose, R.id.yl);
		// Reaches the bank-card form through the choose screen's yl button, as the Alipay flow
		// does through zfb.
		CashByYlActivity form = start(nextIs(choose, CashByYlActivity.class));
		// The same chain, with bank and branch names checked after the identity number and before
		// the amount.
		refuses(form,
				R.id.account, "", "银行卡账号不能为空",
				R.id.account, "6222020200112233445", "您输入的银行卡账号不正确",
				R.id.account, CARD, "收款人姓名不能为空",
				R.id.name, "Tom", "请输入正确的收款人姓名",
				R.id.name, "张三", "收款人身份证不能为空",
				R.id.cardid, "420902199002301236", "请输入正确的收款人身份证号",
				R.id.cardid, ID, "请输入银行名称",
				R.id.bankName, "中国银行", "请输入所属支行名称",
				R.id.branchbank, "孝感支行", "请输入提现金额",
				R.id.money, ".", "请输入提现金额",
				R.id.money, "99.9", "提现金额不能小于100元",
				R.id.money, "155.1", "提现金额超出最大额度");
		// 100 is exactly the floor and is accepted.
		type(form, R.id.money, "100");
		click(form, R.id.confirm);
		Intent next = nextIs(form, CashConfirmActivity.class);
		assertEquals("yl", next.getStringExtra("type"));
		assertEquals("中国银行", next.getStringExtra("bank"));
		assertEquals("孝感支行", next.getStringExtra("branchbank"));

		// Starting from the form's intent carries the bank and branch extras into the confirm
		// screen; the right code is then read back from createRandom.
		CashConfirmActivity confirm = start(next);
		waitFor(() -> toasted("短信验证码已发送"));
		DistrubuteActivity1 back = withdraw(confirm, ReflectionHelpers.getField(confirm, "createRandom"));
		assertEquals("55.00", text(back, R.id.balance));
		click(back, R.id.top_right);
		InOutDetailsActivity records = start(nextIs(back, InOutDetailsActivity.class));
		ListView list = records.findViewById(R.id.inListView);
		// Three rows: the withdrawal plus the bonus and invite reward rows that InviteTest sees.
		waitFor(() -> rows(list) == 3);
		assertEquals("支出", text(row(list, 0), R.id.name));
		// The 100 withdrawal is listed first, as an outgoing line with a minus sign.
		assertEquals("- 100.00", text(row(list, 0), R.id.cash));
	}

	/** Sets field/value pairs. */
	private static void fill(Activity form, Object... fieldsAndValues) {
		// Values come in pairs of field id and text, so the argument count must be even.
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			type(form, (Integer) fieldsAndValues[i], (String) fieldsAndValues[i + 1]);
		}
	}

	/** For each (field, value, refusal): sets the field, confirms, and expects the refusal and no next screen. */
	private static void refuses(Activity form, Object... steps) {
		// The steps run in order on one form, so each typed value stays in place for the later
		// steps.
		for (int i = 0; i < steps.length; i += 3) {
			type(form, (Integer) steps[i], (String) steps[i + 1]);
			click(form, R.id.confirm);
			// toast() reads the latest toast, so each expected refusal must be the one raised by
			// this confirm click.
			assertEquals(steps[i + 2], toast());
		}
		// After every refusal no activity may have been started, which shows that no step passed
		// validation.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	/** Enters the right code and waits for the withdrawal to be booked and the invite page to come back. */
	private static DistrubuteActivity1 withdraw(CashConfirmActivity confirm, String code) {
		type(confirm, R.id.yzm, code);
		click(confirm, R.id.confirm);
		// The right code starts the invite page, shows the review toast and finishes the confirm
		// screen; the returned page is built from that intent and waited on until its normal panel
		// shows.
		Intent next = nextIs(confirm, DistrubuteActivity1.class);
		assertEquals("提交成功，审核中...", toast());
		assertTrue(confirm.isFinishing());
		return loaded(start(next), R.id.normal);
	}
}
