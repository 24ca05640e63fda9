/*
 * Tests the plan-order flow. A plan is stored through StatusPresenter.saveDraft with the fields
 * the send tab uses, and the plan list is reached from MainActivity's home tab. Tapping a row
 * opens SendOrderActivity to send it or re-save it, and a row's menu deletes it. The helpers share
 * the fields plans and list, so openPlans must run before tapPlan or row. confirm waits for each
 * alert, checks its message, clears Robolectric's record of it and presses a button, so
 * consecutive confirms each see a fresh dialog.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.OrderSetup;
import com.eldabex.client.MyApplication;
import com.eldabex.client.interfaces.IStatusView;
import com.eldabex.client.presenter.StatusPresenter;
import com.lidroid.xutils.http.RequestParams;
import com.landelio.client.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Account;
import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class PlanOrderActivityTest {
	/** Days the orders are for: far enough ahead for the form's time check. */
	private static final String SOON = LocalDate.now().plusDays(30).toString(), LATER = LocalDate.now().plusDays(60).toString();

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Set by openPlans and kept so savesTheEditedPlan can pause and resume the same list screen to
	 * make it load again.
	 */
	private ActivityController<PlanOrderActivity> plans;
	/**
	 * The tests treat position 1 of this list's adapter as the saved plan's row.
	 */
	private ListView list;

	@Test
	public void sendsAPlanFromThePlanList() {
		Account account = OrderSetup.approved(server, "13900000021");
		// The plan is stored before any screen opens, so the list's first load already contains
		// it.
		String plan = savePlan();
		openPlans();
		SendOrderActivity form = tapPlan(plan);
		assertEquals("电子产品", text(form, R.id.edt_sendorder_goods));
		assertEquals("40尺柜", text(form, R.id.edt_sendorder_guixing));
		// The plan's time is not carried into the form, so a new time is typed before sending.
		assertEquals("", text(form, R.id.tv_sendorder_time));
		type(form, R.id.tv_sendorder_time, LATER + " 10:00");
		// typeFreight waits until the discount field reads the given value: 900 typed yields
		// 850.00, which is then the amount stored below.
		typeFreight(form, "900", "850.00");
		form.findViewById(R.id.btn_sendorder_sure).performClick();
		confirm("是否确定发单？", DialogInterface.BUTTON_POSITIVE);
		// Answering the share prompt with the negative button closes the form without sharing.
		confirm("发单成功，是否分享？分享成功可得优惠券！", DialogInterface.BUTTON_NEGATIVE);

		assertTrue(form.isFinishing());
		List<Order> orders = server.backend().orders.ordersOf(account.userid);
		// Two orders: the sent one, taken from index 0, and the plan, which the last line shows is
		// still a plan.
		assertEquals(2, orders.size());
		Order sent = orders.get(0);
		assertEquals(Order.PUBLISHED, sent.status);
		assertEquals("电子产品", sent.text("hwmc"));
		assertEquals(LATER + " 10:00", sent.text("ddsj"));
		assertEquals("850.00", sent.amount);
		assertEquals(Order.PLAN, server.backend().orders.order(plan).status);
	}

	@Test
	public void savesTheEditedPlan() {
		Account account = OrderSetup.approved(server, "13900000022");
		String plan = savePlan();
		openPlans();
		SendOrderActivity form = tapPlan(plan);
		// A form opened from a plan labels its save button for editing that plan.
		assertEquals("修改计划订单", text(form, R.id.btn_save_planorder));
		type(form, R.id.tv_sendorder_time, LATER + " 10:00");
		type(form, R.id.edt_sendorder_goods, "服装");
		typeFreight(form, "900", "850.00");
		form.findViewById(R.id.btn_save_planorder).performClick();
		confirm("是否保存计划订单？", DialogInterface.BUTTON_POSITIVE);
		server.idleUntil(form::isFinishing);
		assertEquals("已保存为计划订单", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming the list screen makes it reload; the wait then looks for the new
		// time in row 1.
		plans.pause().resume();
		server.idleUntil(() -> row(1).contains(LATER + " 10:00"));
		// Still one order, so saving the edit replaced the plan instead of adding a copy.
		assertEquals(1, server.backend().orders.ordersOf(account.userid).size());
		assertEquals("服装", server.backend().orders.order(plan).text("hwmc"));
	}

	@Test
	public void deletesAPlanAfterConfirmation() {
		Account account = server.loggedIn("13900000023");
		String plan = savePlan();
		openPlans();
		// Renders row 1 directly and clicks its menu area, which asks to delete the plan named by
		// its ddid.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_menu).performClick();
		confirm("是否确定删除" + plan + " 计划订单？", DialogInterface.BUTTON_POSITIVE);
		server.idleUntil(() -> ShadowToast.showedToast("订单已删除"));
		// With no plans left the list is hidden and the blank view is shown instead.
		server.idleUntil(() -> list.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, plans.get().findViewById(R.id.lv_blank).getVisibility());
		assertEquals(0, server.backend().orders.ordersOf(account.userid).size());
	}

	/** From the start: the main screen, its home tab, the plan entry. */
	private void openPlans() {
		MainActivity main = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get();
		MainActivity.tab_rb_a.performClick();
		// The plan entry exists only after the home tab's content loads, so it is awaited before
		// the click.
		server.idleUntil(() -> main.findViewById(R.id.tv_plan_order) != null);
		main.findViewById(R.id.tv_plan_order).performClick();
		// Starts the plan list from the intent main recorded, as the real click would.
		plans = Robolectric.buildActivity(PlanOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		list = (ListView) plans.get().findViewById(R.id.lv_historyorder);
		// Waits for the backend's data before any row is read.
		server.idleUntil(() -> list.getAdapter().getCount() > 2);
	}

	private SendOrderActivity tapPlan(String ddid) {
		assertTrue(row(1).contains(ddid));
		// The plan list starts the form for a result; both extras checked below are 1 for a plan
		// opened this way.
		list.performItemClick(null, 1, 1);
		IntentForResult asked = shadowOf(plans.get()).getNextStartedActivityForResult();
		assertEquals(1, asked.intent.getIntExtra("ActivityType", 0));
		assertEquals(1, asked.intent.getIntExtra("SendOrderStatus", 0));
		return Robolectric.buildActivity(SendOrderActivity.class, asked.intent).setup().get();
	}

	private String row(int position) {
		StringBuilder s = new StringBuilder();
		// Renders the row without a recycled view and joins all its text, so callers can use
		// contains on it.
		collect(list.getAdapter().getView(position, null, list), s);
		return s.toString();
	}

	/**
	 * Walks the views depth first; each TextView's text, EditTexts and Buttons included, is
	 * followed by a space, so a row with "a" and "b" gives "a b ".
	 */
	private static void collect(View v, StringBuilder s) {
		if (v instanceof TextView)
			s.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), s);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The user types the freight; the best coupon's price comes back into the discount field. */
	private void typeFreight(Activity form, String freight, String discounted) {
		EditText money = (EditText) form.findViewById(R.id.edt_sendorder_money);
		// The freight field gets focus before its text changes, as when a user types into it.
		money.requestFocus();
		money.setText(freight);
		// The discount arrives later from the backend, so it is waited for rather than read at
		// once.
		server.idleUntil(() -> text(form, R.id.edt_sendorder_discount).equals(discounted));
	}

	private void confirm(String message, int button) {
		// The dialog may open only after a backend reply, so it is awaited before being read.
		server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Clearing the recorded dialog makes the next confirm wait for a new one instead of
		// finding this one again.
		ShadowAlertDialog.reset();
		dialog.getButton(button).performClick();
		// A condition that is already true: lets the work the click queued run once before the
		// caller goes on.
		server.idleUntil(() -> true);
	}

	/** A plan saved as the send tab saves it; returns its ddid. */
	private String savePlan() {
		// A one-element array, so the anonymous view can set it; the wait below ends when
		// saveResult reports success.
		boolean[] saved = new boolean[1];
		RequestParams params = new RequestParams();
		// Sends the logged-in account's token in the headers.
		params.addHeader("app-requested-with", "isApp");
		params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
		// The arrival date is SOON, 30 days ahead, far enough for the form's time check.
		String[][] fields = {{"portid", "001001001"}, {"qdwz", "蛇口港区"}, {"zdwz", "科技园"}, {"arrivedate", SOON},
				{"arrivetime", "08:30"}, {"gxbh", "2"}, {"sl", "1"}, {"zl", "18"}, {"yfje", "800"}, {"hwmc", "电子产品"},
				{"orderaddress", "科苑路15号"}, {"lxr", "刘洋"}, {"dhhm", "13512345678"}, {"containerowner", "MSK"},
				{"loadingtype", "1"}, {"sfst", "no"}, {"sfpg", "no"}};
		for (String[] f : fields)
			params.addBodyParameter(f[0], f[1]);
		// Only saveResult is used here; the other callbacks do nothing.
		new StatusPresenter(MyApplication.getInstance(), new IStatusView() {
			public void showToast(String content) {}
			public void showProgress() {}
			public void dissmissProgress() {}
			public void saveResult(boolean ok) { saved[0] = ok; }
			public void modifyResult(boolean ok) {}
			public void commitResult(boolean ok, String id) {}
			public void loadingStatusResult(boolean ok, int audit, boolean send) {}
		}).saveDraft(params);
		server.idleUntil(() -> saved[0]);
		// Every test has no other order at this point, so index 0 is the plan just saved.
		return server.backend().orders.ordersOf(MyApplication.getInstance().getUserid()).get(0).ddid;
	}
}
