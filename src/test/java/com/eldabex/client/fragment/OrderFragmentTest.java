/*
 * Robolectric tests that drive MainActivity's Orders tab against the backend held by BackendRule.
 * Each test creates orders through OrderSetup and opens the tab, then waits with idleUntil until a
 * list's adapter holds the expected rows before it checks row views, started intents, dialogs and
 * toasts. Every list has a header and a footer row, so the counts subtract two and real orders
 * start at adapter position 1. The helpers read the field main, so a test must open the tab before
 * it calls jxzList, rows or clickRow.
 */
package com.eldabex.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.OrderSetup;
import com.eldabex.client.activity.MainActivity;
import com.eldabex.client.activity.MainActivityTest;
import com.eldabex.client.activity.OrderSampleDetailsActivity;
import com.eldabex.client.activity.SendSoActivity;
import com.landelio.client.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Order;

/** The Orders tab (MainActivity's third tab): waiting, in progress with its five lists, finished. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
	/**
	 * A new backend for each test. Every wait in this class goes through its idleUntil with a
	 * condition.
	 */
	@Rule
	public final BackendRule server = new BackendRule();
	/**
	 * Set when the tab is opened and read by every helper.
	 */
	private MainActivity main;

	@Before
	public void logIn() {
		// Each test starts logged in. The swipe-delete test later reads this same account's orders
		// from the backend.
		server.loggedIn("13900000001");
	}

	private void openOrdersTab() {
		// Built and set up through MainActivityTest.timerHeld, as the other MainActivity tests do.
		// tab_rb_c opens the Orders tab.
		main = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get();
		main.findViewById(R.id.tab_rb_c).performClick();
		// Waits for the waiting list and for the last in-progress page (position 4), so that every
		// in-progress page already has a view when a test looks it up.
		server.idleUntil(() -> main.findViewById(R.id.lv_daijiedan) != null && jxzList(4) != null);
	}

	/** The list of the in-progress page at this position (0 taken .. 4 returned). */
	private ListView jxzList(int page) {
		// Pager fragments are found by the tag FragmentPagerAdapter gives them,
		// "android:switcher:" + pager id + ":" + position. For example, page 2 of vp_con has the
		// tag android:switcher:<vp_con id>:2.
		android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_con + ":" + page);
		// This is null until the page's fragment exists and has inflated its view, which is why
		// openOrdersTab polls it.
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.ls_mylistview);
	}

	/** Waits for the list to show n orders (header and footer rows aside). */
	private ListView rows(ListView list, int n) {
		// The adapter may still be null while the first page loads. For example, two orders show
		// as count 4: header, 2 rows, footer.
		server.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == n);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Intent clickRow(ListView list, int row) {
		// The row view is built and clicked so that the list's item listener runs. The intent it
		// started is then popped, and the result is null if nothing was started.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void waitingListShowsOrdersWithTheSoRowAndOpensTheirDetails() throws Exception {
		// Sent first, so it is expected in row 2, below the order sent after it.
		String appointed = OrderSetup.send("sfsj", "on", "sjhm", OrderSetup.DRIVER, "sfpg", "on");
		String open = OrderSetup.send();
		openOrdersTab();
		// Two orders, so the adapter count is 4.
		ListView list = rows((ListView) main.findViewById(R.id.lv_daijiedan), 2);

		View first = list.getAdapter().getView(1, null, list);
		assertEquals(open, text(first, R.id.tv_order_ddid));
		assertEquals("蛇口港", text(first, R.id.tv_starplace));
		assertEquals("约35km", text(first, R.id.tv_distance));
		// Only the open order's row offers the SO upload entry.
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_upload_so).getVisibility());
		View second = list.getAdapter().getView(2, null, list);
		assertEquals(View.GONE, second.findViewById(R.id.ll_upload_so).getVisibility());	// status 3
		assertEquals("拼", text(second, R.id.tv_pin));

		first.findViewById(R.id.ll_upload_so).performClick();
		// The SO entry starts SendSoActivity with the row's order id and an mdg extra.
		Intent so = shadowOf(main).getNextStartedActivity();
		assertEquals(SendSoActivity.class.getName(), so.getComponent().getClassName());
		assertEquals(open, so.getStringExtra("ddid"));
		assertEquals("东莞市长安镇", so.getStringExtra("mdg"));

		// Row 2's details open with MyStatus 1, the waiting list's value.
		Intent details = clickRow(list, 2);
		assertEquals(OrderSampleDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(appointed, details.getStringExtra("ddid"));
		assertEquals(1, details.getIntExtra("MyStatus", 0));
	}

	@Test
	public void loadMoreThenANewOrderReloadsFromTheFirstPage() throws Exception {
		// Eleven orders, so the first load shows ten and leaves one for load more.
		for (int i = 0; i < 11; i++)
			OrderSetup.send();
		openOrdersTab();
		ListView list = rows((ListView) main.findViewById(R.id.lv_daijiedan), 10);
		TextView more = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals(View.VISIBLE, more.getVisibility());
		// The footer hint loads the next page. Once all 11 orders are in, the hint hides.
		more.performClick();
		rows(list, 11);
		assertEquals(View.GONE, more.getVisibility());

		String newest = OrderSetup.send();	// sent from the send-order tab, which tells the list
		// The broadcast makes the list reload from page one. The count drops back to 10, and the
		// newest order is on top.
		main.sendBroadcast(new Intent(OrderDJDFragment.ACTION_NAME));
		rows(list, 10);
		assertEquals(newest, text(list.getAdapter().getView(1, null, list), R.id.tv_order_ddid));
	}

	@Test
	public void swipeDeleteAsksFirstThenDeletes() throws Exception {
		String ddid = OrderSetup.send();
		openOrdersTab();
		ListView list = rows((ListView) main.findViewById(R.id.lv_daijiedan), 1);

		// ll_menu is the swipe menu's delete item. It asks for confirmation before anything is
		// deleted.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_menu).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定删除" + ddid + " 订单？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With its only order deleted, the whole list view is hidden, and that is what the wait
		// checks.
		server.idleUntil(() -> main.findViewById(R.id.lv_daijiedan).getVisibility() == View.GONE);

		assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
		assertTrue(server.backend().orders.ordersOf(server.backend().account("13900000001").userid).isEmpty());
	}

	@Test
	public void deletingAnOrderADriverHasJustTakenShowsTheRefusal() throws Exception {
		String ddid = OrderSetup.send();
		openOrdersTab();
		ListView list = rows((ListView) main.findViewById(R.id.lv_daijiedan), 1);
		// The driver takes the order after the list has loaded, so the row is still on screen when
		// the backend refuses the delete.
		server.backend().orders.acceptOrder(ddid, OrderSetup.DRIVER);

		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_menu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> "订单已被接单，不能删除".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(Order.ACCEPTED, server.backend().orders.order(ddid).status);
		// The refused delete leaves the row in place: count 3 minus header and footer is 1.
		assertEquals(1, list.getAdapter().getCount() - 2);
	}

	@Test
	public void inProgressListsFollowTheStatusesWithRedDotsOnTheOthers() throws Exception {
		// sendAndMove creates an order and moves it to the given status. The test expects statuses
		// 2, 5 and 7 on in-progress pages 0, 2 and 4, whose red dots are view_0, view_2 and
		// view_4.
		String taken = OrderSetup.sendAndMove(server.backend(), 2);
		String pickedUp = OrderSetup.sendAndMove(server.backend(), 5);
		OrderSetup.sendAndMove(server.backend(), 7);
		openOrdersTab();
		// Switches to the in-progress sub-tab, which shows page 0 first.
		main.findViewById(R.id.rb_order_jxz).performClick();

		ListView takenList = rows(jxzList(0), 1);
		assertEquals(taken, text(takenList.getAdapter().getView(1, null, takenList), R.id.tv_order_ddid));
		// The dots of other pages appear only after their lists have loaded, hence the wait.
		server.idleUntil(() -> main.findViewById(R.id.view_4).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.view_0).getVisibility());	// the tab on show
		assertEquals(View.GONE, main.findViewById(R.id.view_1).getVisibility());	// nothing signed
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_2).getVisibility());

		// Showing page 2 clears its dot.
		main.findViewById(R.id.rb_ytg).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.view_2).getVisibility());
		Intent details = clickRow(rows(jxzList(2), 1), 1);
		assertEquals(pickedUp, details.getStringExtra("ddid"));
		assertEquals(5, details.getIntExtra("MyStatus", 0));
	}

	@Test
	public void finishedListHoldsOrdersWhoseFeesAwaitConfirmation() throws Exception {
		// The status 7 order must not reach the finished list. Only the status 8 order is expected
		// there, with the driver's id passed as jdrid.
		OrderSetup.sendAndMove(server.backend(), 7);
		String fees = OrderSetup.sendAndMove(server.backend(), 8);
		openOrdersTab();
		main.findViewById(R.id.rb_order_finish).performClick();

		// Count 3 means exactly one order.
		Intent details = clickRow(rows((ListView) main.findViewById(R.id.lv_yiwancheng), 1), 1);
		assertEquals(fees, details.getStringExtra("ddid"));
		assertEquals(8, details.getIntExtra("MyStatus", 0));
		assertEquals(OrderSetup.DRIVER, details.getStringExtra("jdrid"));
	}

	@Test
	public void listsReloadWhenAnotherScreenHasChangedAnOrder() throws Exception {
		String ddid = OrderSetup.send();
		// The controller is kept so that the activity can be paused and resumed later in the test.
		org.robolectric.android.controller.ActivityController<MainActivity> c = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup();
		main = c.get();
		main.findViewById(R.id.tab_rb_c).performClick();
		server.idleUntil(() -> main.findViewById(R.id.lv_daijiedan) != null && jxzList(4) != null);
		ListView waiting = rows((ListView) main.findViewById(R.id.lv_daijiedan), 1);
		// The taken page starts empty.
		rows(jxzList(0), 0);

		// The activity is paused before the backend change and before the flags are set, so only
		// the resume can pick them up.
		c.pause();
		server.backend().orders.acceptOrder(ddid, OrderSetup.DRIVER);
		OrderFragment.isDJDFragment = true;	// as SendSoActivity sets them after an upload
		OrderFragment.isJXZ_YJD = true;
		// On resume, the tab reloads each flagged list and clears the flags. The waiting list then
		// empties, and the taken page gains the order.
		c.resume();
		rows(waiting, 0);
		rows(jxzList(0), 1);
		assertFalse(OrderFragment.isDJDFragment || OrderFragment.isJXZ_YJD);
	}
}
