/*
 * Files a complaint about a finished order by following the rating screen's complain link to the
 * complaint screen, whose reasons the backend serves as a list. The commit button stays disabled
 * and sends nothing until a reason is picked, and picking a second reason unchecks the first. The
 * typed text and the last picked reason must end up in the backend's complaint record. The row,
 * list, confirm and feesDue helpers come from FeeOrders.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.FeeOrders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Reviews;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryComplainActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Clicks the row whose title matches, at its current position; the test fetches the list again
	 * after each pick instead of reusing old row views.
	 */
	private static void pick(ListView reasons, String reason) {
		View row = row(reasons, R.id.tv_title, reason);
		reasons.performItemClick(row, reasons.getPositionForView(row), 0);
	}

	@Test
	public void complainsAboutAnOrderWithAPickedReason() {
		server.loggedIn("13900000071");
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		Intent rating = new Intent(MyApplication.getInstance(), OrderHistoryEvaluateActivity.class).putExtra("evaddid", ddid);
		OrderHistoryEvaluateActivity evaluate = Robolectric.buildActivity(OrderHistoryEvaluateActivity.class, rating).setup().get();
		evaluate.findViewById(R.id.tv_complain).performClick();
		OrderHistoryComplainActivity a = Robolectric.buildActivity(OrderHistoryComplainActivity.class,
				shadowOf(evaluate).getNextStartedActivity()).setup().get();
		// Waits until the five reason rows the test expects have been loaded.
		server.idleUntil(() -> list(a, R.id.lv_complain).getChildCount() == 5);

		View commit = a.findViewById(R.id.bt_commit);
		assertFalse(commit.isEnabled());
		commit.performClick();	// nothing picked: no confirmation, nothing sent
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ListView reasons = list(a, R.id.lv_complain);
		pick(reasons, "服务态度差");
		assertTrue(commit.isEnabled());
		assertEquals(View.VISIBLE, a.findViewById(R.id.et_view).getVisibility());
		// The reasons act as a single choice: this second pick must clear the first.
		pick(list(a, R.id.lv_complain), "乱收费用");
		reasons = list(a, R.id.lv_complain);
		assertFalse(((CheckBox) row(reasons, R.id.tv_title, "服务态度差").findViewById(R.id.cb_check)).isChecked());
		assertTrue(((CheckBox) row(reasons, R.id.tv_title, "乱收费用").findViewById(R.id.cb_check)).isChecked());

		((EditText) a.findViewById(R.id.et_view)).setText("多收了码头费");
		commit.performClick();
		// The confirmation dialog has to be accepted before the complaint is sent.
		confirm();
		server.idleUntil(a::isFinishing);
		assertEquals("投诉已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		// The first stored complaint must hold the later pick, not the first one.
		Reviews.Complaint filed = server.backend().reviews.complaints(ddid).get(0);
		assertEquals("乱收费用", filed.reason());
		assertEquals("多收了码头费", filed.content());
	}
}
