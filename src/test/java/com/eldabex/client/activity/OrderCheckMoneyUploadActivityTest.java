/*
 * Drives the fee-check screen of an order whose fee sheet is uploaded, reached either from the
 * order hub or from the finished-order details, against the backend the BackendRule supplies.
 * orderWithFeeSheet prepares the order on the backend first. openWithSheetShown then starts the
 * check screen from the intent the previous screen fired and waits until the sheet's file name
 * shows. confirm presses the confirm button and then the positive button of the dialog it raises.
 * One test expects the confirmation to award coins and open the pay screen; the other finds the
 * order already confirmed and expects a failure toast with the status unchanged.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.OrderSetup;
import com.eldabex.client.fragment.OrderFragment;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Order;

/** The fee check of an order whose fee sheet is up (status 8): the sheet as PDF, then confirm. */
@RunWith(RobolectricTestRunner.class)
public class OrderCheckMoneyUploadActivityTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own rule; the
	 * rule supplies the backend and the idleUntil wait that lets asynchronous answers arrive.
	 */
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Returns only once the first child of the file container shows text containing ".pdf", so a
	 * caller's clicks come after the sheet has loaded.
	 */
	private OrderCheckMoneyUploadActivity openWithSheetShown(Intent intent) {
		OrderCheckMoneyUploadActivity check = Robolectric.buildActivity(OrderCheckMoneyUploadActivity.class, intent).setup().get();
		TextView info = (TextView) ((ViewGroup) check.findViewById(R.id.fpt_container)).getChildAt(0);
		server.idleUntil(() -> info.getText().toString().contains(".pdf"));
		return check;
	}

	/**
	 * The positive button is looked up on the latest dialog, so this needs the confirm button to
	 * raise its dialog at once; a later dialog would leave the lookup on an earlier one or on
	 * null.
	 */
	private static void confirm(OrderCheckMoneyUploadActivity check) {
		check.findViewById(R.id.btn_Order_Moneysure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_positive).performClick();
	}

	/**
	 * Moves a new order to step 7, adds a fee with the arguments 2 and "300", uploads the shared
	 * test PDF as the sheet, and only then advances to 8, so the sheet exists once the status says
	 * it is up.
	 */
	private String orderWithFeeSheet() throws Exception {
		String ddid = OrderSetup.sendAndMove(server.backend(), 7);
		server.backend().orders.addFee(ddid, 2, "300");
		server.backend().orders.uploadFeeSheetPdf(ddid, OrderImageActivityTest.PDF);
		server.backend().orders.advanceOrder(ddid, 8);
		return ddid;
	}

	@Test
	public void confirmingTheFeesShowsTheCoinsEarnedThenOpensThePayScreen() throws Exception {
		OrderSetup.loggedInPayingPerOrder(server, "13900000010");
		String ddid = orderWithFeeSheet();
		Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), OrderSampleDetailsActivity.class)
				.putExtra("ddid", ddid).putExtra("MyStatus", 8);
		OrderSampleDetailsActivity hub = Robolectric.buildActivity(OrderSampleDetailsActivity.class, hubIntent).setup().get();
		// The hub fills its views asynchronously; the start location appearing shows the order's
		// data has arrived before the fee button's label is read.
		server.idleUntil(() -> "蛇口港".equals(((TextView) hub.findViewById(R.id.qdwz)).getText().toString()));
		assertEquals("费用查看", ((TextView) hub.findViewById(R.id.order_find)).getText().toString());
		hub.findViewById(R.id.order_find).performClick();

		// The check screen is built from the intent the hub really fired, so it gets exactly the
		// extras the hub sends.
		OrderCheckMoneyUploadActivity check = openWithSheetShown(shadowOf(hub).getNextStartedActivity());
		OrderFragment.isYWCFragment = false;	// a static: not left set by an earlier test
		confirm(check);
		server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认费用成功，恭喜您获得了15个柜币！", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the dialog button posted before the started
		// activity is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Intent pay = shadowOf(check).getNextStartedActivity();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(ddid, pay.getStringExtra("ddid"));
		assertEquals("东莞市长安镇", pay.getStringExtra("mdg"));
		// The check screen must finish and also set the static flag that was cleared before
		// confirming.
		assertTrue(check.isFinishing() && OrderFragment.isYWCFragment);
		assertEquals(Order.CONFIRMED, server.backend().orders.order(ddid).status);
	}

	@Test
	public void theFinishedOrdersDetailsOpenItsFeeSheetWhichCannotBeConfirmedTwice() throws Exception {
		server.loggedIn("13900000011");
		String ddid = orderWithFeeSheet();
		server.backend().orders.advanceOrder(ddid, 9);	// confirmed meanwhile on another phone
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderFinishItemDetailsActivity.class)
				.putExtra("isDaiJieDan", false).putExtra("finishddid", ddid);
		OrderFinishItemDetailsActivity details = Robolectric.buildActivity(OrderFinishItemDetailsActivity.class, intent).setup().get();
		// Waits until the order id is shown, the sign that the details have loaded.
		server.idleUntil(() -> ddid.equals(((TextView) details.findViewById(R.id.tv_ddid)).getText().toString()));
		assertEquals("装货", ((TextView) details.findViewById(R.id.tv_zxh)).getText().toString());
		details.findViewById(R.id.btn_check_so).performClick();

		OrderCheckMoneyUploadActivity check = openWithSheetShown(shadowOf(details).getNextStartedActivity());
		confirm(check);
		// The toast is the only sign on screen; the status check after it shows the second
		// confirmation left the order as it was.
		server.idleUntil(() -> "确认失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Order.CONFIRMED, server.backend().orders.order(ddid).status);
	}
}
