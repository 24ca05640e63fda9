/*
 * Tests editing a waiting order, reached the way a user would: MainActivity's orders tab, the
 * waiting list, the order's details and their edit action, which opens SendOrderActivity for a
 * result. openEdit keeps the details intent in a field so the first test can rebuild the details
 * after the edit and see the new price. The SendOrderStatus the details pass depends on the order:
 * 5 for the order sent with "no", 6 for the one sent with "on". Discounts are read from the form,
 * stored values from the backend.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class SendOrderActivityTest {
	/** Days the orders are for: far enough ahead for the form's time check. */
	private static final String SOON = LocalDate.now().plusDays(30).toString();

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Kept from openEdit so the details screen can be rebuilt after the edit.
	 */
	private Intent details;
	private SendOrderActivity form;

	@Test
	public void editsAWaitingOrderFromItsDetails() {
		OrderSetup.approved(server, "13900000041");
		String ddid = OrderSetup.sendAsTheForm(server, "2", "no");
		openEdit(5);
		// The form opens filled with the stored order's time and container type.
		assertEquals(SOON + " 08:30", text(R.id.tv_sendorder_time));
		assertEquals("20尺柜", text(R.id.edt_sendorder_guixing));
		form.findViewById(R.id.edt_sendorder_guiliang).performClick();
		// Clicking this field opens a list dialog, here with two entries.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		((TextView) form.findViewById(R.id.edt_sendorder_goods)).setText("服装");
		EditText money = (EditText) form.findViewById(R.id.edt_sendorder_money);
		money.requestFocus();
		money.setText("1000");
		// Typing 1000 into the focused field brings back 950.00, and that is the amount stored
		// below.
		server.idleUntil(() -> text(R.id.edt_sendorder_discount).equals("950.00"));
		form.findViewById(R.id.btn_sendorder_sure).performClick();
		confirm("是否确定修改订单？");
		server.idleUntil(form::isFinishing);
		assertEquals("订单修改成功", ShadowToast.getTextOfLatestToast());

		Order order = server.backend().orders.order(ddid);
		assertEquals("服装", order.text("hwmc"));
		// Quantity stays at the 2 it was sent with.
		assertEquals(Integer.valueOf(2), order.integer("sl"));
		assertEquals("950.00", order.amount);
		OrderSampleDetailsActivity again = Robolectric.buildActivity(OrderSampleDetailsActivity.class, details).setup().get();
		// The details show the typed freight, 1000.0, not the discounted 950.00.
		server.idleUntil(() -> ((TextView) again.findViewById(R.id.tv_price)).getText().toString().equals("1000.0元"));
	}

	@Test
	public void aPooledOrderIsPricedAtFourFifthsOfTheTypedFreight() {
		OrderSetup.approved(server, "13900000042");
		String ddid = OrderSetup.sendAsTheForm(server, "2", "on");
		openEdit(6);
		// The order opens with 1000.00 in the freight field.
		assertEquals("1000.00", text(R.id.edt_sendorder_money));
		form.findViewById(R.id.edt_sendorder_guixing).performClick();
		// For this order the container-type dialog offers a single entry.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		((TextView) form.findViewById(R.id.edt_sendorder_money)).setText("1500");
		// Read at once with no wait: 1500 × 4/5 gives 1200.00.
		assertEquals("1200.00", text(R.id.edt_sendorder_discount));
		form.findViewById(R.id.btn_sendorder_sure).performClick();
		confirm("是否确定修改订单？");
		server.idleUntil(form::isFinishing);

		Order order = server.backend().orders.order(ddid);
		// For this order the stored freight is the four-fifths value; the flag keeps the 1 it was
		// sent with.
		assertEquals("1200.00", order.decimal("yfje").toPlainString());
		assertEquals(1, order.flag("sfpg"));
	}

	/** From the start: the orders tab's waiting list, the order's details, its edit action. */
	private void openEdit(int sendOrderStatus) {
		MainActivity main = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get();
		MainActivity.tab_rb_c.performClick();
		// Waits until the waiting list exists and holds three rows; the order is then opened from
		// position 1.
		server.idleUntil(() -> main.findViewById(R.id.lv_daijiedan) != null
				&& ((ListView) main.findViewById(R.id.lv_daijiedan)).getAdapter().getCount() == 3);
		ListView waiting = (ListView) main.findViewById(R.id.lv_daijiedan);
		waiting.performItemClick(null, 1, 1);
		// The details are built from the intent the row click recorded.
		details = shadowOf(main).getNextStartedActivity();
		OrderSampleDetailsActivity screen = Robolectric.buildActivity(OrderSampleDetailsActivity.class, details).setup().get();
		// A filled price means the details have loaded, so the edit action has the order's data.
		server.idleUntil(() -> !((TextView) screen.findViewById(R.id.tv_price)).getText().toString().isEmpty());
		screen.findViewById(R.id.order_find).performClick();
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(sendOrderStatus, asked.intent.getIntExtra("SendOrderStatus", 0));
		form = Robolectric.buildActivity(SendOrderActivity.class, asked.intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	private void confirm(String message) {
		server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Clearing the recorded dialog lets later waits see only a new dialog.
		ShadowAlertDialog.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> true);
	}

}
