/*
 * Robolectric tests drive the order-details screen through its real views against a BackendRule
 * server, and each test logs in its own account first. open() starts the activity with an "Entity"
 * extra (null or earlier details) and SendOrderStatus 1. finish() taps the finish button and
 * unpacks the "Order" from the result intent, so every test ends by checking what the screen hands
 * back. Asynchronous work such as searches, history loads and dialog clicks is waited on with
 * server.idleUntil rather than a fixed delay.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldabex.client.BackendRule;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.MyApplication;
import com.eldabex.client.OrderSetup;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

@RunWith(RobolectricTestRunner.class)
public class SendorderPerfectActivityTest {
	/**
	 * JUnit builds a new test instance for each method, so each test gets its own BackendRule. The
	 * tests use it to log in, to wait for background work and to reach backend data.
	 */
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * The activity under test, set by open(). text() and finish() both read it, so open must run
	 * before them.
	 */
	private SendorderPerfectActivity screen;

	@Test
	public void appointsADriverFoundBySearch() {
		server.loggedIn("13900000011");
		open();
		// For a normal order opened with status 1, the appoint-driver row is shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_appointdriver).getVisibility());
		screen.findViewById(R.id.edt_sendorder_orderdriver).performClick();
		// Tapping the driver field opens a popup window rather than a dialog, so its content is
		// taken from the application's shadow as the latest popup.
		View popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.tv_input_keyWord)).setText("粤S");
		ListView found = (ListView) popup.findViewById(R.id.ls_search_result);
		// The search runs asynchronously after the keyword is typed. Clicking position 0 before
		// the single result arrives would pick nothing.
		server.idleUntil(() -> found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		// The field shows the chosen driver as name and plate joined by a hyphen.
		assertEquals("王磊-粤S24680", text(R.id.edt_sendorder_orderdriver));

		DaiJieDanEntity details = finish();
		// Appointing a driver comes back as sfsj 1, with sjhm set to the found driver's id, 20003.
		assertEquals(1, details.getSfsj());
		assertEquals("20003", details.getSjhm());
	}

	@Test
	public void appointsADriverFromTheCustomersHistory() {
		// The account is kept so its orders can be counted at the end.
		Account account = server.loggedIn("13900000012");
		open();
		screen.findViewById(R.id.edt_sendorder_orderdriver).performClick();
		View popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.tv_history_driver).performClick();
		// With no earlier orders, the history button only shows a toast saying there is no driver
		// history.
		server.idleUntil(() -> "没有司机历史记录".equals(ShadowToast.getTextOfLatestToast()));

		// Places an order through the form with OrderSetup and has driver 20002 accept it, so the
		// account now has one driver in its history.
		server.backend().orders.acceptOrder(OrderSetup.sendAsTheForm(server, "1", "no"), "20002");
		popup.findViewById(R.id.tv_history_driver).performClick();
		// The history dialog appears after a load. Requiring it to be showing and to contain the
		// list keeps an older dialog from being matched.
		server.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lv_driver_history) != null);
		Dialog history = ShadowDialog.getLatestDialog();
		((ListView) history.findViewById(R.id.lv_driver_history)).performItemClick(null, 0, 0);
		assertEquals("李强-粤B67890", text(R.id.edt_sendorder_orderdriver));
		// Picking a row both fills the field and dismisses the dialog.
		assertEquals(false, history.isShowing());
		assertEquals("20002", finish().getSjhm());
		// Asserts that finishing the details adds no order, so the only order is the one
		// OrderSetup placed.
		assertEquals(1, server.backend().orders.ordersOf(account.userid).size());
	}

	@Test
	public void checksVolumeAndEmailAndKeepsTheInvoiceType() {
		server.loggedIn("13900000013");
		open();
		((EditText) screen.findViewById(R.id.edt_sendorder_tiji)).setText("81");
		screen.findViewById(R.id.btn_sendorder_finish).performClick();
		// A volume of 81 is refused with a toast, while 80 passes below, so the limit of 80 is
		// inclusive.
		assertEquals("体积不能大于80!", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.edt_sendorder_tiji)).setText("80");
		((EditText) screen.findViewById(R.id.edt_sendorder_email)).setText("liu@");
		screen.findViewById(R.id.btn_sendorder_finish).performClick();
		// "liu@" has nothing after the at sign and is refused.
		assertEquals("输入邮箱有误!", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.edt_sendorder_email)).setText("liu@hn-trade.com");
		((ToggleButton) screen.findViewById(R.id.tgb_ticket)).setChecked(true);
		// With the ticket toggle on, tapping the bill-type field opens a single-choice alert list.
		screen.findViewById(R.id.edt_sendorder_billtype).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Chooses list position 1 and then confirms it with the positive button.
		types.getListView().performItemClick(null, 1, 1);
		types.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The field is filled only after the dialog's click is handled on the looper, so the test
		// waits until it is no longer empty.
		server.idleUntil(() -> !text(R.id.edt_sendorder_billtype).isEmpty());
		assertEquals("运输发票", text(R.id.edt_sendorder_billtype));

		DaiJieDanEntity details = finish();
		assertEquals(80, details.getVolume());
		assertEquals("liu@hn-trade.com", details.getEmail());
		assertEquals(1, details.getSffp());
		// The toggle comes back as sffp 1, and list position 1 comes back as invoicetype "2".
		assertEquals("2", details.getInvoicetype());
	}

	@Test
	public void detailsOpenedAgainKeepThePoolFlag() {
		server.loggedIn("13900000014");
		DaiJieDanEntity before = new DaiJieDanEntity();
		// Details handed in with sfpg 1 must come back from finish with sfpg still 1.
		before.setSfpg(1);
		open(before);
		assertEquals(1, finish().getSfpg());
	}

	/** Opened from the send tab's details button: no details yet, a normal order. */
	private void open() {
		open(null);
	}

	/** Opened from the send tab's details button with the details it handed back before. */
	private void open(DaiJieDanEntity details) {
		// The activity reads both extras: "Entity" holds the earlier details or null, and
		// SendOrderStatus 1 marks a normal order.
		Bundle extras = new Bundle();
		extras.putSerializable("Entity", details);
		extras.putInt("SendOrderStatus", 1);
		// setup() takes the activity through create, start, resume and visible, so its views can
		// be found and clicked right away.
		screen = Robolectric.buildActivity(SendorderPerfectActivity.class,
				new Intent(MyApplication.getInstance(), SendorderPerfectActivity.class).putExtras(extras)).setup().get();
	}

	private String text(int id) {
		// Works for EditText fields as well. An empty field gives "", which the bill-type wait
		// relies on.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps finish; returns the details handed back to the form. */
	private DaiJieDanEntity finish() {
		screen.findViewById(R.id.btn_sendorder_finish).performClick();
		Intent result = shadowOf(screen).getResultIntent();
		// Both the result code and the "code" extra must be 2003.
		assertEquals(2003, shadowOf(screen).getResultCode());
		assertEquals(2003, result.getIntExtra("code", 0));
		// The "Order" extra is cast to DaiJieDanEntity, so a result of any other type fails here
		// with a ClassCastException.
		return (DaiJieDanEntity) result.getSerializableExtra("Order");
	}
}
