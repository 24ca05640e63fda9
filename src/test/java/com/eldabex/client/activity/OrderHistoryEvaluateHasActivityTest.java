/*
 * Shows an order rated in both directions. The test saves the customer's rating of the driver
 * through the judge save endpoint and the driver's rating of the customer directly in the backend.
 * It then opens the order from the history row, which must route to
 * OrderHistoryEvaluateHasActivity because the row reads 已评价. The screen must show the chosen tag
 * in the container for the driver and not an unchosen one, and the driver's tag in the container
 * for the customer. Its complain link must start the complaint screen with the order id.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.FeeOrders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.eldabex.client.BackendRule;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Account;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryEvaluateHasActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void showsTheRatingGivenAndTheDriversWordsAboutMe() {
		Account me = server.loggedIn("13900000041");
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		// Tag E02 is the only tag chosen; the user type is "6" and the author is the logged-in
		// account.
		FeeOrders.post(server, "/cusm/judge!saveJudge.do", "csid", FeeOrders.DRIVER, "orderid", ddid, "score", "5.0",
				"content", "", "contentids", "E02", "usertype", "6", "byuser", me.userid);
		server.backend().reviews.driverJudgesCustomer(ddid, 5, "K02");
		HistoryOrderActivity history = Robolectric.setupActivity(HistoryOrderActivity.class);
		waitForRow(server, history, ddid, "已评价");

		historyRow(history, ddid).findViewById(R.id.ll_evaluate).performClick();
		Intent intent = shadowOf(history).getNextStartedActivity();
		// The history picks which screen to start from the rating state; this pins the rated case.
		assertEquals(OrderHistoryEvaluateHasActivity.class.getName(), intent.getComponent().getClassName());
		OrderHistoryEvaluateHasActivity a = Robolectric.buildActivity(OrderHistoryEvaluateHasActivity.class, intent).setup().get();
		server.idleUntil(() -> text(a, R.id.tv_name).length() > 0);

		assertEquals("张伟", text(a, R.id.tv_name));
		assertEquals("粤B12345", text(a, R.id.tv_car_num));
		View toHim = a.findViewById(R.id.ll_container_tohim), toMe = a.findViewById(R.id.ll_container_tome);
		assertNotNull(tag(toHim, "服务热情"));
		// An unchosen tag is absent from the container, not shown unselected.
		assertNull(tag(toHim, "准时到达"));
		assertNotNull(tag(toMe, "付款及时"));

		a.findViewById(R.id.tv_complain).performClick();
		Intent complain = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderHistoryComplainActivity.class.getName(), complain.getComponent().getClassName());
		assertEquals(ddid, complain.getStringExtra("ddid"));
	}
}
