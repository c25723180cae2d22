/*
 * Tests the referrer screen, which either shows the member's existing referrer as read-only text
 * in editNoDelete or offers an input field to bind one. After register the new member is logged
 * in, as the tab's nickname prompt shows. So each test acts as that member unless it logs in
 * again.
 */
package com.cydevia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.cydevia.R;
import com.cydevia.activity.MainActivity;
import com.cydevia.fragment.user.ReferenceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Referrer binding. */
public class ReferenceTest extends UserTestBase {

	/**
	 * The screen is usable only once layout is shown after its lookup answers.
	 */
	private static ReferenceActivity reference() {
		ReferenceActivity r = Robolectric.buildActivity(ReferenceActivity.class).setup().get();
		waitFor(() -> r.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
		return r;
	}

	/**
	 * Asserts that the read-only referrer line is visible before returning its text.
	 */
	private static String shownReferrer(ReferenceActivity r) {
		assertEquals(View.VISIBLE, r.findViewById(R.id.editNoDelete).getVisibility());
		return text(r.getWindow().getDecorView(), R.id.editNoDelete);
	}

	@Test
	public void referrerGivenAtRegistrationShown() {
		register("13900000001", "abcdef", PHONE);
		MainActivity main = userTab();
		waitFor(() -> "请填写昵称".equals(text(tab(main), R.id.user_name)));
		((GridView) tab(main).findViewById(R.id.column_grid)).performItemClick(null, 3, 0);
		ReferenceActivity r = start(nextStarted(main));
		waitFor(() -> r.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
		assertEquals("您的推荐人手机号为：" + PHONE, shownReferrer(r));
		// With a referrer already bound, submitting again is refused.
		refused(r, R.id.submit, "您已经填写了推荐人");
	}

	@Test
	public void newReferrerCheckedAndBound() {
		// Registered with no referrer, so the screen offers the input field.
		register("13900000002", "abcdef", "");
		ReferenceActivity r = reference();
		assertEquals(View.VISIBLE, r.findViewById(R.id.name).getVisibility());
		type(r, R.id.name, PHONE);
		click(r, R.id.submit);
		waitToast("推荐人添加成功");
		assertTrue(r.isFinishing());
		// Reopening the screen shows the new referrer as read-only text.
		assertEquals("您的推荐人手机号为：" + PHONE, shownReferrer(reference()));
	}

	@Test
	public void referrerRefusals() {
		register("13900000003", "abcdef", PHONE);
		// Logs back in as the seed member, whose number is PHONE, after the new member was
		// registered with PHONE as referrer.
		login();
		ReferenceActivity r = reference();
		refused(r, R.id.submit, "推荐人手机号不能为空");
		type(r, R.id.name, "1390000000");
		refused(r, R.id.submit, "请输入正确的手机号");
		type(r, R.id.name, PHONE);
		refused(r, R.id.submit, "推荐人不能是本人");
		type(r, R.id.name, "13911111111");
		refused(r, R.id.submit, "该手机号尚未被注册");
		type(r, R.id.name, "13900000003"); // already referred by the seed member: no mutual referrers
		refused(r, R.id.submit, "推荐人添加失败");
		// After every refusal the input field is still shown.
		assertEquals(View.VISIBLE, r.findViewById(R.id.name).getVisibility());
	}
}
