/*
 * Reads a driver's ratings from the hub of a finished order. After a rating with tags E01 and E02
 * is saved, the hub's look-evaluate link must pass the driver's id as "jdrid". The info screen
 * must then show the driver's name, order count and per-tag counts, and hide the complain link and
 * the section about the customer.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.FeeOrders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Account;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryEvaluateInfoActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void theDetailHubShowsTheDriversRatings() {
		Account me = server.loggedIn("13900000051");
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		FeeOrders.post(server, "/cusm/judge!saveJudge.do", "csid", FeeOrders.DRIVER, "orderid", ddid, "score", "4.0",
				"content", "", "contentids", "E01,E02", "usertype", "6", "byuser", me.userid);
		Intent hub = new Intent(MyApplication.getInstance(), OrderSampleDetailsActivity.class)
				.putExtra("ddid", ddid).putExtra("MyStatus", 9);	// as the history opens it
		OrderSampleDetailsActivity details = Robolectric.buildActivity(OrderSampleDetailsActivity.class, hub).setup().get();
		server.idleUntil(() -> text(details, R.id.qdwz).equals("蛇口港"));

		details.findViewById(R.id.tv_look_Evaluate).performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(FeeOrders.DRIVER, intent.getStringExtra("jdrid"));
		OrderHistoryEvaluateInfoActivity a = Robolectric.buildActivity(OrderHistoryEvaluateInfoActivity.class, intent).setup().get();
		server.idleUntil(() -> text(a, R.id.tv_name).length() > 0);

		assertEquals("他的评价", text(a, R.id.tv_title));
		assertEquals("张伟", text(a, R.id.tv_name));
		assertEquals("129 单", text(a, R.id.tv_order_num));	// 128 before, this one finished
		View tags = a.findViewById(R.id.ll_container_tohim);
		// Each tag label carries its count after two spaces: E01 was saved and reads 1, E03 was
		// not and reads 0.
		assertNotNull(tag(tags, "准时到达  1"));
		assertNotNull(tag(tags, "车况良好  0"));
		// Both views are hidden here, unlike the rated-order screen, which shows a complain link.
		assertEquals(View.GONE, a.findViewById(R.id.tv_complain).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_hetome).getVisibility());
	}
}
