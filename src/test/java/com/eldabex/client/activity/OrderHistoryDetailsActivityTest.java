/*
 * Starts the history details screen with only the "ddid" extra and waits for its list to hold one
 * row. It checks the row's route, time and count, then checks that the row's track button starts
 * OrderJXZItemActivity for the same order.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.FeeOrders.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reached only through OrderHistoryEvaluateFragment, which nothing creates: started as it would start it. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryDetailsActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void showsTheOrder() {
		server.loggedIn("13900000081");
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		Intent intent = new Intent(MyApplication.getInstance(), OrderHistoryDetailsActivity.class).putExtra("ddid", ddid);
		OrderHistoryDetailsActivity a = Robolectric.buildActivity(OrderHistoryDetailsActivity.class, intent).setup().get();
		// The list fills asynchronously; one row is expected because the id names a single order.
		server.idleUntil(() -> list(a, R.id.lv_daijiedan_item).getChildCount() == 1);

		View row = list(a, R.id.lv_daijiedan_item).getChildAt(0);
		assertEquals("蛇口港", ((TextView) row.findViewById(R.id.qdwz)).getText().toString());
		assertEquals("东莞", ((TextView) row.findViewById(R.id.zdwz)).getText().toString());
		// The time is shown to the minute, without seconds.
		assertEquals("2030-01-02 08:00", ((TextView) row.findViewById(R.id.ddsj)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.sl)).getText().toString());

		// The track button passes only the order id, which is all the map screen's own test
		// supplies.
		row.findViewById(R.id.btn_tz).performClick();
		Intent track = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderJXZItemActivity.class.getName(), track.getComponent().getClassName());
		assertEquals(ddid, track.getStringExtra("ddid"));
	}
}
