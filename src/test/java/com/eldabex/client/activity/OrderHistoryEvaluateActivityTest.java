/*
 * Rates a finished order through the simple rating screen, reached by the same chain a user takes:
 * the order hub at status 9, its more-details link, then the details screen's button. After a
 * rating of 3 with a text is committed, the score is read back through the backend's judge query.
 * Opening the screen a second time and committing again must be refused with a toast while the
 * screen stays open.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.FeeOrders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The simple rating: the detail hub's more details of a finished order → OrderHistoryEvaluateActivity. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryEvaluateActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Each call builds the whole chain again, so the second rating starts from fresh screens
	 * instead of the finished one.
	 */
	private OrderHistoryEvaluateActivity open(String ddid) {
		Intent hub = new Intent(MyApplication.getInstance(), OrderSampleDetailsActivity.class)
				.putExtra("ddid", ddid).putExtra("MyStatus", 9);	// as the history opens it
		OrderSampleDetailsActivity details = Robolectric.buildActivity(OrderSampleDetailsActivity.class, hub).setup().get();
		// The hub loads asynchronously; once its start location shows, the more-details link has
		// its data.
		server.idleUntil(() -> text(details, R.id.qdwz).equals("蛇口港"));
		details.findViewById(R.id.more_details_info).performClick();
		OrderDetailsActivity more = Robolectric.buildActivity(OrderDetailsActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		more.findViewById(R.id.btn_tz).performClick();
		Intent intent = shadowOf(more).getNextStartedActivity();
		// Checks the target before building it, so a changed target fails here with a clear
		// message.
		assertEquals(OrderHistoryEvaluateActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(OrderHistoryEvaluateActivity.class, intent).setup().get();
	}

	@Test
	public void ratesAFinishedOrder() {
		server.loggedIn("13900000061");
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		OrderHistoryEvaluateActivity a = open(ddid);
		assertEquals(ddid, text(a, R.id.tv_order_num));

		((RatingBar) a.findViewById(R.id.rb_ratingBar)).setRating(3);
		((EditText) a.findViewById(R.id.et_view)).setText("准时，态度好");
		a.findViewById(R.id.bt_commit).performClick();
		server.idleUntil(a::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// Reads back what was stored by posting the order and the driver id to the judge query;
		// the rating of 3 comes back as "3.0".
		JSONObject judged = JSONObject.parseObject(FeeOrders.post(server, "/cusm/judge!getJudgeDriverInfo.do",
				"orderid", ddid, "csid", FeeOrders.DRIVER));
		assertEquals("3.0", judged.getString("myscore"));

		OrderHistoryEvaluateActivity again = open(ddid);
		// Commits with no changes; since a rating exists, the backend must refuse it.
		again.findViewById(R.id.bt_commit).performClick();
		server.idleUntil(() -> "您已评价过该订单".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}
}
