/*
 * Tests the history list reached from the Orders tab. historyFromTheOrdersTab opens MainActivity
 * with its timer held, follows the tab and the history link, and returns the intent that was
 * started, so HistoryOrderActivity gets the same extras it would in use. The first test creates
 * three orders through OrderSetup (moved to 9, 10 and 8) and rates the paid one. It expects only
 * the first two to be listed, each with its rating state, rating screen and details screen. The
 * second test voids the session and expects the login screen.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.Entity.OrderDJDEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.OrderSetup;
import com.landelio.client.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** History (the Orders tab's history link): orders whose fees are confirmed or paid. */
@RunWith(RobolectricTestRunner.class)
public class HistoryOrderActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Drains the started intents, skipping any other screen, until HistoryOrderActivity's turns
	 * up; it returns null if none was started.
	 */
	private static Intent historyFromTheOrdersTab() {
		MainActivity main = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get();
		main.findViewById(R.id.tab_rb_c).performClick();
		// Idles so the Orders page is built before its history link is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.order_history).performClick();
		Intent next;
		while ((next = shadowOf(main).getNextStartedActivity()) != null
				&& !next.getComponent().getClassName().equals(HistoryOrderActivity.class.getName()))
			;
		return next;
	}

	@Test
	public void listsConfirmedAndPaidOrdersWithTheirRatingState() throws Exception {
		server.loggedIn("13900000002");
		String confirmed = OrderSetup.sendAndMove(server.backend(), 9);
		String paid = OrderSetup.sendAndMove(server.backend(), 10);
		OrderSetup.sendAndMove(server.backend(), 8);
		OrderSetup.post("/base/evaluation!saveEvaluationInfo.do",
				Map.of("desccontent", "准时", "plevel", "5", "evaluationtype", "2", "ddid", paid));

		HistoryOrderActivity history = Robolectric.buildActivity(HistoryOrderActivity.class, historyFromTheOrdersTab()).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lv_historyorder);
		// The adapter counts two rows beyond the orders (the loop reads positions 1 and 2), so the
		// wait ends when exactly two orders show, leaving out the order moved to 8.
		server.idleUntil(() -> list.getAdapter().getCount() - 2 == 2);

		for (int row = 1; row <= 2; row++) {
			View view = list.getAdapter().getView(row, null, list);
			String ddid = ((TextView) view.findViewById(R.id.tv_order_ddid)).getText().toString();
			// Only the paid order has an evaluation saved above, so it alone should read as rated
			// and open the has-evaluation screen.
			boolean rated = ddid.equals(paid);
			assertEquals(rated ? "已评价" : "未评价", ((TextView) view.findViewById(R.id.tv_evaluate)).getText().toString());
			view.findViewById(R.id.ll_evaluate).performClick();
			Intent rating = shadowOf(history).getNextStartedActivity();
			assertEquals((rated ? OrderHistoryEvaluateHasActivity.class : OrderHistoryEvaluateCannotActivity.class).getName(),
					rating.getComponent().getClassName());
			assertEquals(ddid, ((OrderDJDEntity) rating.getSerializableExtra("OrderDJDEntity")).getDdid());

			// The row index is used as the click position; both rows' details intents must carry
			// MyStatus 9.
			list.performItemClick(view, row, 0);
			Intent details = shadowOf(history).getNextStartedActivity();
			assertEquals(OrderSampleDetailsActivity.class.getName(), details.getComponent().getClassName());
			assertEquals(ddid, details.getStringExtra("ddid"));
			assertEquals(9, details.getIntExtra("MyStatus", 0));
		}
		// Fixes the listing order: the confirmed order sits at position 2, so the paid one is at
		// 1.
		assertEquals(confirmed, ((OrderDJDEntity) list.getItemAtPosition(2)).getDdid());
	}

	@Test
	public void anExpiredSessionLeadsToTheLoginScreen() {
		server.loggedIn("13900000003");
		// A second login on the backend voids the token the app holds.
		server.backend().logIn("13900000003");	// logged in elsewhere: the app's token is void

		HistoryOrderActivity history = Robolectric.buildActivity(HistoryOrderActivity.class).setup().get();
		// Two waits: first the app drops its login state, then the screen starts the next
		// activity.
		server.idleUntil(() -> !MyApplication.getInstance().isLogin());
		server.idleUntil(() -> shadowOf(history).peekNextStartedActivity() != null);

		assertEquals(LoginActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MyApplication.getInstance().isLogin());
	}
}
