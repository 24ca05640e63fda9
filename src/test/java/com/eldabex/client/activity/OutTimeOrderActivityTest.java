/*
 * Tests reissuing an expired order from the expired-orders list. The first test sends two orders
 * through the form path, expires both, reaches the list from the main activity's first tab, taps
 * the unpooled one, fills the resend form and accepts two dialogs. It then checks that the backend
 * order under the same number is published with the new time and amount, and that no new order was
 * made. row() and collect() flatten a row's visible text so it can be checked with contains.
 * confirm() waits for a dialog, checks its message, clears Robolectric's dialog record and presses
 * the positive button.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.OrderSetup;
import com.landelio.client.R;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Account;
import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class OutTimeOrderActivityTest {
	/** Days the orders are for: far enough ahead for the form's time check. */
	private static final String LATER = LocalDate.now().plusDays(60).toString();

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void reissuesAnExpiredOrderUnderItsNumber() {
		Account account = OrderSetup.approved(server, "13900000031");
		String expired = OrderSetup.sendAsTheForm(server, "1", "no");
		String pooled = OrderSetup.sendAsTheForm(server, "1", "on");
		server.backend().orders.expireOrder(expired);
		server.backend().orders.expireOrder(pooled);

		MainActivity main = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get();
		MainActivity.tab_rb_a.performClick();
		// The expired-orders entry exists only once the tab's content is loaded, so the wait is on
		// the view being present.
		server.idleUntil(() -> main.findViewById(R.id.tv_outtime_order) != null);
		main.findViewById(R.id.tv_outtime_order).performClick();
		OutTimeOrderActivity list = Robolectric.buildActivity(OutTimeOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_historyorder);
		// Two orders give four adapter entries. The order sent with "on" sits at position 1 and
		// the other at position 2.
		server.idleUntil(() -> rows.getAdapter().getCount() == 4);
		assertTrue(row(rows, 1).contains(pooled));
		assertTrue(row(rows, 1).contains("拼"));
		assertTrue(row(rows, 2).contains(expired));
		// The order not sent with "on" has its pool tag hidden, which is why its collected text
		// lacks the tag.
		assertEquals(View.GONE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.rl_pin).getVisibility());

		// Clicking position 2 starts the form for a result rather than a plain start.
		rows.performItemClick(null, 2, 2);
		IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(2, asked.intent.getIntExtra("ActivityType", 0));
		// The form is asked for with ActivityType 2 and ddzt "11". With these it hides the
		// save-plan button.
		assertEquals("11", asked.intent.getStringExtra("ddzt"));
		SendOrderActivity form = Robolectric.buildActivity(SendOrderActivity.class, asked.intent).setup().get();
		assertEquals(View.GONE, form.findViewById(R.id.btn_save_planorder).getVisibility());
		((TextView) form.findViewById(R.id.tv_sendorder_time)).setText(LATER + " 10:00");
		EditText money = (EditText) form.findViewById(R.id.edt_sendorder_money);
		// The amount field is focused before typing. The discount field is polled until it reads
		// 850.00 for an amount of 900.
		money.requestFocus();
		money.setText("900");
		server.idleUntil(() -> ((TextView) form.findViewById(R.id.edt_sendorder_discount)).getText().toString().equals("850.00"));
		form.findViewById(R.id.btn_sendorder_sure).performClick();
		confirm("是否确定发单？");
		// The second dialog appears only after the send succeeds. Accepting it opens the share
		// screen and finishes the form.
		confirm("发单成功，是否分享？分享成功可得优惠券！");

		assertEquals(PersonalToShareActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(form.isFinishing());
		Order order = server.backend().orders.order(expired);
		assertEquals(Order.PUBLISHED, order.status);
		assertEquals(LATER + " 10:00", order.text("ddsj"));
		assertEquals("850.00", order.amount);
		// Two orders remain for the account: the reissue reused the expired order's number instead
		// of adding a third.
		assertEquals(2, server.backend().orders.ordersOf(account.userid).size());
	}

	@Test
	public void noExpiredOrderShowsTheBlankList() {
		server.loggedIn("13900000032");
		// Built with no intent, and no orders exist for this account, so the blank view replaces
		// the list.
		OutTimeOrderActivity list = Robolectric.buildActivity(OutTimeOrderActivity.class).setup().get();
		server.idleUntil(() -> list.findViewById(R.id.lv_blank).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.lv_historyorder).getVisibility());
	}

	private static String row(ListView list, int position) {
		StringBuilder s = new StringBuilder();
		collect(list.getAdapter().getView(position, null, list), s);
		return s.toString();
	}

	private static void collect(View v, StringBuilder s) {
		// A hidden view is skipped together with its children, so text under a GONE pool tag never
		// enters the result.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			s.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), s);
	}

	private void confirm(String message) {
		server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Clearing the record makes the next confirm wait for a new dialog instead of finding this
		// one again.
		ShadowAlertDialog.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> true);
	}

}
