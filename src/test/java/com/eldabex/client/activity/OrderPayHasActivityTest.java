/*
 * Tests, under Robolectric against the backend held by BackendRule, the paid-fees list reached
 * from the account page and the fee breakdown that one of its rows opens. Each test logs in and
 * seeds orders through FeeOrders. open() clicks the account page's paid row, builds the started
 * activity from the captured intent, and waits until the paid-fee query has run and either the
 * blank view or a data row is on screen. The first test follows a paid order into its breakdown
 * and on to the finished-order details. The second checks the empty state.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.FeeOrders.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Account;

/** Paid fees (OrderPayHasActivity) and an order's fee breakdown (OrderPayDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrderPayHasActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	private OrderPayHasActivity open() {
		MyAccountMainActivity account = Robolectric.setupActivity(MyAccountMainActivity.class);
		account.findViewById(R.id.ll_pay_has).performClick();
		Intent intent = shadowOf(account).getNextStartedActivity();
		OrderPayHasActivity a = Robolectric.buildActivity(OrderPayHasActivity.class, intent).setup().get();
		// The query call alone does not mean the list is drawn, so the wait also needs a result on
		// screen. More than two children means at least one order row besides the header and
		// footer.
		server.idleUntil(() -> server.backend().calls().contains("/cost!queryPayedFee.do")
				&& (a.findViewById(R.id.lv_blank).getVisibility() == View.VISIBLE || list(a, R.id.ls_myreceived).getChildCount() > 2));
		return a;
	}

	@Test
	public void paidFeesLeadToTheOrdersBreakdownAndDetails() {
		Account me = server.loggedIn("13900000021");
		// feesDue returns the new order's id. It is passed on as orderids for payment and as the
		// ddid the later screens carry.
		String paid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		FeeOrders.feesDue(server, "盐田港", "惠州", "500", "100");	// unpaid: not listed
		server.backend().money.giveMoney(me.userid, "1000");
		// 950.00 is the sum of this order's 800 and 150, so the whole order is paid. The second
		// order is never paid.
		FeeOrders.post(server, "/cost!purseTrade.do", "paytype", "4", "total_fee", "950.00", "orderids", paid);
		// Added after payment, so the list row below still reads 950.00 while the breakdown shows
		// this fee in an unpaid group.
		server.backend().orders.addFee(paid, 5, "80");	// a storage fee charged afterwards
		OrderPayHasActivity has = open();

		ListView rows = list(has, R.id.ls_myreceived);
		// Only the paid order is listed, so the list holds the header, one order row and the
		// footer.
		assertEquals(3, rows.getChildCount());	// header, one order, footer
		View row = row(rows, R.id.tv_ddh, paid);
		assertEquals("950.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Intent intent = shadowOf(has).getNextStartedActivity();
		assertEquals(paid, intent.getStringExtra("ddid"));

		OrderPayDetailsActivity details = Robolectric.buildActivity(OrderPayDetailsActivity.class, intent).setup().get();
		server.idleUntil(() -> list(details, R.id.el_pay_details).getChildCount() > 0);
		assertEquals("蛇口港", text(details, R.id.tv_qdwz));
		assertEquals("东莞", text(details, R.id.tv_zdwz));
		// The paid group holds the two fees that made up 950.00, and the unpaid group holds the 80
		// added afterwards.
		assertEquals("已支付 运费(￥)： 800.00 装卸费(￥)： 150.00 未支付 保管费(￥)： 80.00 ",
				texts(list(details, R.id.el_pay_details)));

		details.findViewById(R.id.tv_order_info).performClick();
		Intent info = shadowOf(details).getNextStartedActivity();
		assertEquals(OrderFinishItemDetailsActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(paid, info.getStringExtra("finishddid"));
	}

	@Test
	public void withNothingPaidTheBlankViewShows() {
		// The account has a fee due but nothing paid, so the list stays hidden and the blank view
		// takes its place.
		server.loggedIn("13900000022");
		FeeOrders.feesDue(server, "盐田港", "惠州", "500", "100");
		OrderPayHasActivity has = open();
		assertEquals(View.VISIBLE, has.findViewById(R.id.lv_blank).getVisibility());
		assertEquals(View.GONE, has.findViewById(R.id.ls_myreceived).getVisibility());
	}
}
