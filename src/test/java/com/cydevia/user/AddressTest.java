/*
 * Exercises the address screens for the logged-in seed member, who starts with one address, id
 * 20001, stored as the default. SetAddressActivity lists addresses, while AddNewAddressActivity
 * and EditAddressActivity change them. Each change is returned to the list as result code 201
 * through receiveResult so the list reloads. Some setup goes straight to the server through api.
 * The list helpers wait until the adapter holds the expected number of rows, because the list
 * fills only after its request answers.
 */
package com.cydevia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydevia.R;
import com.cydevia.activity.MainActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.fragment.user.AddNewAddressActivity;
import com.cydevia.fragment.user.EditAddressActivity;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.fragment.user.SetAddressActivity;
import com.cydevia.http.Login;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The address list: add, set default, edit, delete and the form's checks. */
public class AddressTest extends UserTestBase {

	/**
	 * Every test starts logged in as the seed member.
	 */
	@Before
	public void logIn() {
		login();
	}

	/**
	 * Waits until the adapter exists and holds exactly count rows; returning earlier would read a
	 * stale or empty list.
	 */
	private static ListView listed(SetAddressActivity list, int count) {
		ListView lv = list.findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		return lv;
	}

	/**
	 * Builds the row view with no recycled view, so its texts come straight from the adapter's
	 * data at that position.
	 */
	private static View row(SetAddressActivity list, int count, int position) {
		ListView lv = listed(list, count);
		return lv.getAdapter().getView(position, null, lv);
	}

	private static SetAddressActivity openList(int count) {
		SetAddressActivity list = Robolectric.buildActivity(SetAddressActivity.class).setup().get();
		listed(list, count);
		return list;
	}

	@Test
	public void addressAddedFromUserTabAndListed() {
		MainActivity main = userTab();
		tab(main).findViewById(R.id.myAddress).performClick();
		SetAddressActivity list = start(nextStarted(main));
		// Before adding, the list holds just the seed address.
		listed(list, 1);
		click(list, R.id.addNewAddress2);
		Intent toAdd = nextStarted(list);
		AddNewAddressActivity add = start(toAdd);
		type(add, R.id.receiverEdit, "李四");
		type(add, R.id.phoneEdit, "13900000009");
		type(add, R.id.detailAddressEdit, "孝南区槐荫大道2号");
		click(add, R.id.add);
		// the request has answered (a toast of the same text may still be shown by an earlier test's timer)
		waitFor(add::isFinishing);
		waitToast("新地址保存成功");
		assertEquals(201, shadowOf(add).getResultCode());
		shadowOf(list).receiveResult(toAdd, 201, null);
		// The new address is the second row. The list shows the province and city 湖北省 孝感市 before
		// the detail that was typed.
		View row = row(list, 2, 1);
		assertEquals("李四", text(row, R.id.name));
		assertEquals("13900000009", text(row, R.id.phone));
		assertEquals("湖北省 孝感市 孝南区槐荫大道2号", text(row, R.id.addressContent));
	}

	@Test
	public void defaultAddressStoredForCheckout() {
		// Added through the server with the Chinese query values URL-encoded as UTF-8, so the list
		// opens with two rows.
		String id = api("v1/addAddress?memberid=" + SEED_ID + "&receiverName=" + URLEncoder.encode("李四", StandardCharsets.UTF_8)
				+ "&receiverPhone=13900000009&receiverAddress=" + URLEncoder.encode("湖北省 孝感市 槐荫大道2号", StandardCharsets.UTF_8))
				.optString("addressid");
		SetAddressActivity list = openList(2);
		// Ticking the second row makes it the default. The list finishes with 201, and UsersConfig
		// then holds that row's id, name, phone and full address.
		row(list, 2, 1).findViewById(R.id.isCheck).performClick();
		waitToast("默认地址已更新");
		assertTrue(list.isFinishing());
		assertEquals(201, shadowOf(list).getResultCode());
		assertEquals(id, UsersConfig.getAddressId(list));
		assertEquals("李四", UsersConfig.getAddressName(list));
		assertEquals("13900000009", UsersConfig.getAddressPhone(list));
		assertEquals("湖北省 孝感市 槐荫大道2号", UsersConfig.getAddressDetail(list));
		// A fresh login reads the default back from the server, so the stored id survives logging
		// in again.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Login.login(again, PHONE, PSD);
		waitFor(again::isFinishing);
		assertEquals(id, UsersConfig.getAddressId(again));
	}

	@Test
	public void addressEditedAndRelisted() {
		SetAddressActivity list = openList(1);
		row(list, 1, 0).findViewById(R.id.addressEdit).performClick();
		Intent toEdit = nextStarted(list);
		EditAddressActivity edit = start(toEdit);
		// The edit screen opens filled with the row's detail, and only the receiver name is
		// changed.
		assertEquals("孝南区书院街1号", text(edit.getWindow().getDecorView(), R.id.detailAddressEdit));
		type(edit, R.id.receiverEdit, "王五");
		click(edit, R.id.add);
		waitToast("地址修改成功");
		assertEquals(201, shadowOf(edit).getResultCode());
		shadowOf(list).receiveResult(toEdit, 201, null);
		// The renamed row is awaited after the reload, while the address text stays as it was.
		waitFor(() -> "王五".equals(text(row(list, 1, 0), R.id.name)));
		assertEquals("湖北省 孝感市 孝南区书院街1号", text(row(list, 1, 0), R.id.addressContent));
	}

	@Test
	public void addressFormInEditModeUpdatesTheAddress() {
		// AddNewAddressActivity is started in "edit" mode, with the seed address's id and fields
		// passed as extras.
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddNewAddressActivity.class).putExtra("type", "edit")
				.putExtra("addressid", "20001").putExtra("name", "张三").putExtra("phone", PHONE).putExtra("address", "孝南区书院街1号");
		AddNewAddressActivity edit = Robolectric.buildActivity(AddNewAddressActivity.class, i).setup().get();
		type(edit, R.id.receiverEdit, "王五");
		click(edit, R.id.add);
		waitFor(edit::isFinishing);
		waitToast("新地址保存成功");
		// Edit mode replaces the address rather than adding one, so the server still lists a
		// single address.
		assertEquals(1, api("v1/searchAddress?memberid=" + SEED_ID).optJSONArray("addressList").length());
		SetAddressActivity list = openList(1);
		assertEquals("王五", text(row(list, 1, 0), R.id.name));
	}

	@Test
	public void deletedDefaultAddressLeavesEmptyListAndNoStoredDefault() {
		// The seed default id, 20001, is stored before anything is deleted.
		assertEquals("20001", UsersConfig.getAddressId(org.robolectric.RuntimeEnvironment.getApplication()));
		SetAddressActivity list = openList(1);
		row(list, 1, 0).findViewById(R.id.tv_del).performClick();
		// Deleting the only address shows the empty-list view, clears the stored default and
		// finishes the list with 404.
		waitFor(() -> list.findViewById(R.id.chooseaddress_nodata).getVisibility() == View.VISIBLE);
		assertEquals("", UsersConfig.getAddressId(list));
		assertEquals(404, shadowOf(list).getResultCode());
	}

	@Test
	public void addressFormRefusals() {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddNewAddressActivity.class).putExtra("type", "add");
		AddNewAddressActivity add = Robolectric.buildActivity(AddNewAddressActivity.class, i).setup().get();
		// A name of spaces alone counts as empty. Each field is filled only after its refusal, so
		// the next check is reached.
		type(add, R.id.receiverEdit, "  ");
		refused(add, R.id.add, "请输入收货人姓名");
		type(add, R.id.receiverEdit, "李四");
		refused(add, R.id.add, "请输入手机号");
		type(add, R.id.phoneEdit, "1390000000");
		refused(add, R.id.add, "您输入的手机号不正确");
		type(add, R.id.phoneEdit, "13900000009");
		refused(add, R.id.add, "请输入详细地址");
	}
}
