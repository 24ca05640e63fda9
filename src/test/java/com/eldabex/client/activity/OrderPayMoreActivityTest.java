/*
 * Tests the merged unpaid-fees screen. Ticking rows sums their fees into a running total, the more
 * menu selects all rows or clears them, and paying from the balance deducts the ticked total and
 * reloads the list. Further rows load page by page. open() waits until the payable-fee query has
 * run and at least one row shows. rows() counts data rows only. tick() clicks the checkbox of the
 * row whose order number matches. menu() opens the more popup and clicks one of its items.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.FeeOrders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eldabex.client.BackendRule;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

@RunWith(RobolectricTestRunner.class)
public class OrderPayMoreActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/** My account's unpaid-fees row opens the merged payment screen; returns it once its list is in. */
	private OrderPayMoreActivity open() {
		MyAccountMainActivity account = Robolectric.setupActivity(MyAccountMainActivity.class);
		account.findViewById(R.id.ll_pay).performClick();
		Intent intent = shadowOf(account).getNextStartedActivity();
		OrderPayMoreActivity a = Robolectric.buildActivity(OrderPayMoreActivity.class, intent).setup().get();
		server.idleUntil(() -> server.backend().calls().contains("/cost!queryPayable.do") && rows(a) > 0);
		return a;
	}

	/** Rows the fee list shows (header and footer not counted). */
	private static int rows(OrderPayMoreActivity a) {
		ListView list = list(a, R.id.ls_myreceived);
		// getCount on a ListView with header and footer views includes them, so both are
		// subtracted. A hidden list counts as 0, which keeps waits on rows false while the blank
		// view is shown.
		return list.getVisibility() == View.VISIBLE ? list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() : 0;
	}

	private static void tick(OrderPayMoreActivity a, String ddid) {
		row(list(a, R.id.ls_myreceived), R.id.tv_ddh, ddid).findViewById(R.id.lv_select_cb).performClick();
	}

	private static void menu(OrderPayMoreActivity a, int item) {
		a.findViewById(R.id.iv_more).performClick();
		popup().getContentView().findViewById(item).performClick();
	}

	@Test
	public void paysTheTickedFeesFromTheBalance() {
		Account me = server.loggedIn("13900000011");
		String a1 = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		String b = FeeOrders.feesDue(server, "盐田港", "惠州", "500", "100");
		String c = FeeOrders.feesDue(server, "赤湾港", "佛山", "250", "50");
		server.backend().money.giveMoney(me.userid, "2000");
		OrderPayMoreActivity a = open();
		// Each order's fees are summed per row: a1 is 950, b is 600 and c is 300.
		assertEquals(3, rows(a));

		// With nothing ticked, the pay button only raises a toast and opens no popup.
		a.findViewById(R.id.tv_to_pay).performClick();
		assertEquals("无支付费用！", ShadowToast.getTextOfLatestToast());

		tick(a, b);
		// b alone is 500 + 100 = 600.00.
		assertEquals("600.00", text(a, R.id.tv_count_money));
		menu(a, R.id.tv_all_choice);
		// Selecting all gives 950 + 600 + 300 = 1850.00.
		assertEquals("1850.00", text(a, R.id.tv_count_money));
		menu(a, R.id.tv_re_choice);
		assertEquals("0.00", text(a, R.id.tv_count_money));
		tick(a, a1);
		tick(a, c);
		// a1 and c: 950 + 300 = 1250.00.
		assertEquals("1250.00", text(a, R.id.tv_count_money));

		a.findViewById(R.id.tv_to_pay).performClick();
		// The pay button opens a popup for choosing how to pay. Its balance line shows the 2000
		// given to the account.
		server.idleUntil(() -> popup() != null);
		View ways = popup().getContentView();
		assertEquals("2000.00", ((android.widget.TextView) ways.findViewById(R.id.tv_ye)).getText().toString());
		ways.findViewById(R.id.rb_ye).performClick();
		ways.findViewById(R.id.bt_sure).performClick();
		// After confirming, a second popup reports the outcome, and its text is checked for
		// success.
		server.idleUntil(() -> popup() != null);
		assertTrue(popupText().startsWith("支付成功"));
		// The balance drops by the ticked total: 2000 - 1250 = 750.00.
		assertEquals("750.00", server.backend().money.purse(me.userid));

		popup().getContentView().findViewById(R.id.bt_konw).performClick();
		// Dismissing the result popup reloads the list. Only b is still unpaid.
		server.idleUntil(() -> rows(a) == 1);
		// Clicking a row's item area opens the breakdown. The intent carries the order id and both
		// port names taken from the row.
		row(list(a, R.id.ls_myreceived), R.id.tv_ddh, b).findViewById(R.id.ll_payfor_item).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderPayDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(b, details.getStringExtra("ddid"));
		assertEquals("盐田港", details.getStringExtra("qyg"));
		assertEquals("惠州", details.getStringExtra("mdg"));
	}

	@Test
	public void loadsTheNextPageOfFees() {
		server.loggedIn("13900000012");
		// Twelve orders, each with a different destination.
		for (int i = 0; i < 12; i++) FeeOrders.feesDue(server, "蛇口港", "东莞" + i, "100", "10");
		OrderPayMoreActivity a = open();
		// The first page shows ten rows.
		assertEquals(10, rows(a));

		// Clicking the footer's hint text loads the next page, which adds the remaining two.
		list(a, R.id.ls_myreceived).findViewById(R.id.xlistview_footer_hint_textview).performClick();
		server.idleUntil(() -> rows(a) == 12);
	}
}
