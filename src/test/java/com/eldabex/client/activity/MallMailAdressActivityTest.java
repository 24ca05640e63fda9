/*
 * Drives the delivery-address screens through Robolectric against the BackendRule server. The list
 * screen opens the add or edit form through an intent. The form submits to the server and
 * finishes, and the list reloads when its controller is paused and resumed. The first test walks
 * the form's checks in order. The second adds addresses, marks one as default, edits, picks and
 * deletes them, and reads the result intent the list hands back on back.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.MallActivityTest.text;
import static com.eldabex.client.activity.MallSureOrderActivityTest.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.Entity.AddressEntity;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses: the form's checks, add, edit, delete, and what goes back to the order. */
@RunWith(RobolectricTestRunner.class)
public class MallMailAdressActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void formChecksNamePhoneAddressAndPostcode() {
		server.loggedIn("13800007001");
		MallAddAddressActivity form = addForm(Robolectric.buildActivity(MallMailAdressActivity.class).setup().get());
		// Each step makes one more field valid, so the first failing check moves along: an empty
		// name, then a seven-digit phone, then an eleven-digit phone with no region; says at the
		// same index holds the toast expected for that step.
		String[][] steps = {{"", "", "", ""}, {"张三", "1391234", "", ""}, {"张三", "13912345678", "", ""}};
		String[] says = {"请输入收货人姓名", "电话输入有误", "请输入省市区"};
		for (int i = 0; i < steps.length; i++) {
			fill(form, steps[i][0], steps[i][1], steps[i][2], steps[i][3]);
			form.findViewById(R.id.tv_sure).performClick();
			assertEquals(says[i], ShadowToast.getTextOfLatestToast());
		}
		((EditText) form.findViewById(R.id.et_addr)).setText("广东省广州市海珠区");
		fill(form, "张三", "13912345678", "新港中路1号", "51000");
		form.findViewById(R.id.tv_sure).performClick();
		assertEquals("邮政编码有误", ShadowToast.getTextOfLatestToast());
		// A rejected form must stay open, since finishing is what the other tests wait on as the
		// sign of a saved address.
		assertEquals(false, form.isFinishing());
	}

	@Test
	public void addEditDeleteAndReturnTheChoice() {
		server.loggedIn("13800007002");
		ActivityController<MallMailAdressActivity> mailC = Robolectric.buildActivity(MallMailAdressActivity.class).setup();
		MallMailAdressActivity mail = mailC.get();
		add(server, mail, "张三", "13912345678", false);
		add(server, mail, "李四", "13987654321", true);
		// The test expects the list to reload on resume, which is how the two new addresses reach
		// the adapter.
		mailC.pause().resume();
		ListView rows = mail.findViewById(R.id.ls_address);
		server.idleUntil(() -> rows.getAdapter().getCount() == 2);
		// Only the second address was added with cb_default ticked, so row 0, the first address,
		// hides tv_default and row 1 shows it.
		assertEquals(View.GONE, row(rows, 0).findViewById(R.id.tv_default).getVisibility());
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.tv_default).getVisibility());

		row(rows, 0).findViewById(R.id.tv_edit).performClick();
		Intent edit = shadowOf(mail).getNextStartedActivity();
		// The edit intent carries isModifyAddress 1, and the form built from it opens already
		// filled with the stored address, so only the phone has to change.
		assertEquals(1, edit.getIntExtra("isModifyAddress", 0));
		MallAddAddressActivity form = Robolectric.buildActivity(MallAddAddressActivity.class, edit).setup().get();
		assertEquals("张三", text(form, R.id.et_name));
		((EditText) form.findViewById(R.id.et_phone)).setText("13911112222");
		form.findViewById(R.id.tv_sure).performClick();
		server.idleUntil(form::isFinishing);
		assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
		mailC.pause().resume();
		server.idleUntil(() -> "13911112222".equals(((TextView) row(rows, 0).findViewById(R.id.tv_phone)).getText().toString()));

		rows.performItemClick(null, 0, 0);		// mark 张三
		mail.findViewById(R.id.back).performClick();
		// Going back hands the marked address to the caller as a Serializable extra.
		AddressEntity chosen = (AddressEntity) shadowOf(mail).getResultIntent().getSerializableExtra("AddressEntity");
		assertEquals("张三", chosen.getName());

		// Each pass deletes whatever is in row 0, confirms the dialog, then waits for the count to
		// fall to left: 1 after the first pass, 0 after the second. n copies left because the
		// lambda needs an effectively final value.
		for (int left = 1; left >= 0; left--) {
			row(rows, 0).findViewById(R.id.tv_delete).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			final int n = left;
			server.idleUntil(() -> rows.getAdapter().getCount() == n);
			assertEquals("地址已删除", ShadowToast.getTextOfLatestToast());
		}
		// With no addresses left the blank view shows, and back then returns no AddressEntity
		// extra.
		assertEquals(View.VISIBLE, mail.findViewById(R.id.ll_blank_address).getVisibility());
		mail.findViewById(R.id.back).performClick();
		assertNull(shadowOf(mail).getResultIntent().getSerializableExtra("AddressEntity"));
	}

	/**
	 * Clicks the add row and builds the form from the intent that click started, so the form gets
	 * exactly the extras the list sends.
	 */
	private static MallAddAddressActivity addForm(MallMailAdressActivity mail) {
		mail.findViewById(R.id.ll_add_address).performClick();
		return Robolectric.buildActivity(MallAddAddressActivity.class, shadowOf(mail).getNextStartedActivity()).setup().get();
	}

	/**
	 * Adds one address the way a user does and returns only once the form has finished, which
	 * counts as the save being done.
	 */
	static void add(BackendRule server, MallMailAdressActivity mail, String name, String phone, boolean asDefault) {
		MallAddAddressActivity form = addForm(mail);
		fill(form, name, phone, "新港中路1号", "510000");
		// The region is never typed here: clicking et_addr opens a picker dialog, and confirming
		// it untouched fills et_addr with the picker's starting region.
		form.findViewById(R.id.et_addr).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.dorbevex.address.R.id.btn_myinfo_sure).performClick();
		if (asDefault) form.findViewById(R.id.cb_default).performClick();
		form.findViewById(R.id.tv_sure).performClick();
		server.idleUntil(form::isFinishing);
	}

	/**
	 * Builds a fresh view for row i from the adapter with no recycled view, so it reads the
	 * adapter's current data whether or not the ListView has laid the row out.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}
}
