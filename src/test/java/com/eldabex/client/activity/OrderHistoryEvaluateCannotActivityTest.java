/*
 * Rates the driver of a finished but unrated order from the history list, whose row is tagged 未评价
 * until then. The tests open the rating screen from the row's evaluate area, tick tags and set
 * stars, and commit through a confirmation dialog. They then check the backend's stored score and
 * tags, and check that after resuming, the history row shows the rated tag. Without stars the
 * server refuses and the screen stays open.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.FeeOrders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.eldabex.client.BackendRule;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryEvaluateCannotActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Waits until the driver's name is filled in, the sign that the screen's details request has
	 * answered.
	 */
	private OrderHistoryEvaluateCannotActivity open(Intent intent) {
		OrderHistoryEvaluateCannotActivity a = Robolectric.buildActivity(OrderHistoryEvaluateCannotActivity.class, intent).setup().get();
		server.idleUntil(() -> text(a, R.id.tv_name).length() > 0);
		return a;
	}

	@Test
	public void ratesTheDriverOfAFinishedOrderFromTheHistory() {
		server.loggedIn("13900000031");
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		// The controller is kept so the history can be paused and resumed later, after which its
		// row must show the new state.
		ActivityController<HistoryOrderActivity> controller = Robolectric.buildActivity(HistoryOrderActivity.class).setup();
		HistoryOrderActivity history = controller.get();
		waitForRow(server, history, ddid, "未评价");

		historyRow(history, ddid).findViewById(R.id.ll_evaluate).performClick();
		OrderHistoryEvaluateCannotActivity a = open(shadowOf(history).getNextStartedActivity());
		assertEquals("张伟", text(a, R.id.tv_name));
		assertEquals("粤B12345", text(a, R.id.tv_car_num));
		assertEquals("蛇口港", text(a, R.id.tv_qdwz));
		assertEquals("东莞", text(a, R.id.tv_zdwz));
		assertEquals("800元", text(a, R.id.tv_money));

		View tags = a.findViewById(R.id.ll_container_tohim);
		// Two tags are tapped; the stored list below holds exactly these two with their ids, in
		// the order tapped here.
		tag(tags, "准时到达").performClick();
		tag(tags, "车况良好").performClick();
		((RatingBar) a.findViewById(R.id.rb_big)).setRating(4);
		a.findViewById(R.id.bt_commit).performClick();
		confirm();
		server.idleUntil(a::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		JSONObject judged = JSONObject.parseObject(FeeOrders.post(server, "/cusm/judge!getJudgeDriverInfo.do",
				"orderid", ddid, "csid", FeeOrders.DRIVER));
		// Four stars are stored as "4.0", and the tags as a JSON array of id and title.
		assertEquals("4.0", judged.getString("myscore"));
		assertEquals("[{\"id\":\"E01\",\"title\":\"准时到达\"},{\"id\":\"E03\",\"title\":\"车况良好\"}]",
				judged.getJSONObject("tags").getString("judgeDriver"));

		controller.pause().resume();	// back on the history
		waitForRow(server, history, ddid, "已评价");
	}

	@Test
	public void withoutStarsTheServerRefusesAndTheScreenStays() {
		server.loggedIn("13900000032");
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		HistoryOrderActivity history = Robolectric.setupActivity(HistoryOrderActivity.class);
		waitForRow(server, history, ddid, "未评价");
		historyRow(history, ddid).findViewById(R.id.ll_evaluate).performClick();
		OrderHistoryEvaluateCannotActivity a = open(shadowOf(history).getNextStartedActivity());

		// Commits with the rating bar untouched; the server's refusal arrives as a toast, and the
		// screen must stay open so the user can add stars.
		a.findViewById(R.id.bt_commit).performClick();
		confirm();
		server.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请给司机打分", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
