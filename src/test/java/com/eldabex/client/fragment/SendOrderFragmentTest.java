/*
 * Robolectric tests of MainActivity's send-order tab. They fill the form as a user would, through
 * picker screens started for a result, dialogs, the date and time pickers and typed text. They
 * then send or save, and check both the screen and the order the backend stored. Picker screens
 * are built by hand from the intent MainActivity asked to start, and back delivers their result to
 * MainActivity with receiveResult, as the system would. After each tap, server.idleUntil lets
 * posted work and backend answers finish before the next step. fillForm skips the pickers by
 * typing straight into the fields.
 */
package com.eldabex.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.Entity.PersonalInformationChangeSave;
import com.eldabex.client.MyApplication;
import com.eldabex.client.OrderSetup;
import com.eldabex.client.activity.LoginActivity;
import com.eldabex.client.activity.MainActivity;
import com.eldabex.client.activity.MainActivityTest;
import com.eldabex.client.activity.PersonalInformationActivity;
import com.eldabex.client.activity.PersonalToShareActivity;
import com.eldabex.client.activity.PlanOrderActivity;
import com.eldabex.client.presenter.PersonalChangInformationPresenter;
import com.eldabex.client.view.IPersonalChangInfoView;
import com.landelio.client.R;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Account;
import backend.Order;
import backend.Profile;

@RunWith(RobolectricTestRunner.class)
public class SendOrderFragmentTest {
	/** Days the orders are for: far enough ahead for the form's time check. */
	private static final String SOON = LocalDate.now().plusDays(30).toString();

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Set by openSendTab. The plan test uses it to replay pause and resume.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Test
	public void sendsANormalOrderFromTheSendTab() {
		// Gives a logged-in account with an approved profile. Without one, sending stops at the
		// profile check that onlyAnApprovedProfileMaySend covers.
		Account account = OrderSetup.approved(server, "13900000001");
		openSendTab();

		click(R.id.edt_sendorder_port);
		// The port picker has two levels: a port, then a terminal within it.
		pick("深圳港", "蛇口港区");
		click(R.id.edt_sendorder_place);
		// The place picker goes through four levels. Choosing the last one starts a distance
		// lookup, whose answer ends in 公里.
		pick("广东省", "深圳市", "南山区", "科技园");
		server.idleUntil(() -> text(R.id.edt_sendorder_distance).endsWith("公里"));
		click(R.id.edt_sendorder_xiangshu);
		pick("马士基");
		click(R.id.edt_sendorder_guixing);
		choose(0);
		// The container-type dialog needs its positive button pressed as well as the choice.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> true);	// the dialog's buttons answer through the main looper
		// Choice index 1 is stored below as sl 2.
		click(R.id.edt_sendorder_guiliang);
		choose(1);
		click(R.id.edt_sendorder_zhuangxietype);
		choose(0);
		click(R.id.tv_sendorder_time);
		// Two days ahead at 09:30. The returned text is what the stored ddsj must equal.
		String time = pickTime(2, 9, 30);
		click(R.id.ll_location);
		Activity poi = open();
		Address found = new Address(Locale.CHINA);
		found.setAddressLine(0, "广东省深圳市南山区科苑路15号");
		found.setLatitude(22.5405);
		found.setLongitude(113.9531);
		// The location screen's private geocoder field is read and its shadow given this one
		// address, so the keyword search returns exactly this result.
		shadowOf((Geocoder) ReflectionHelpers.getField(poi, "geocoder")).setFromLocation(List.of(found));
		EditText keyword = poi.findViewById(R.id.et_keyword);
		keyword.setText("科苑路15号");
		// Searching through the IME action runs the geocoder lookup that fills lv_result.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		pickRow(poi, (ListView) poi.findViewById(R.id.lv_result), "广东省深圳市南山区科苑路15号");
		type(R.id.edt_sendorder_goods, "电子产品");
		type(R.id.edt_sendorder_zhongliang, "18.5");
		type(R.id.edt_sendorder_person, "刘洋");
		type(R.id.edt_sendorder_personnumber, "13512345678");
		type(R.id.edt_sendorder_money, "1200");
		// Typing 1200 makes the form fetch a discounted price. The answer, 1150.00, becomes the
		// order's amount.
		server.idleUntil(() -> text(R.id.edt_sendorder_discount).equals("1150.00"));
		click(R.id.ll_query_mtf);
		// ll_query_mtf fills edt_sendorder_mtf from the backend, here with 600.
		server.idleUntil(() -> text(R.id.edt_sendorder_mtf).equals("600"));
		click(R.id.btn_sendorder_perfect);
		// The extra-details screen is filled, and its finish button's result is handed back to
		// main.
		Activity perfect = open();
		((EditText) perfect.findViewById(R.id.edt_sendorder_getcompany)).setText("华南进出口");
		((EditText) perfect.findViewById(R.id.xet_remark)).setText("请提前联系");
		back(perfect, R.id.btn_sendorder_finish);

		click(R.id.btn_sendorder_sure);
		confirm("是否确定发单？");
		// confirm has reset the shadow's latest dialog, so this waits for the share question to
		// appear before it checks that the form was cleared.
		server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("", text(R.id.edt_sendorder_port));
		confirm("发单成功，是否分享？分享成功可得优惠券！");

		Order order = server.backend().orders.ordersOf(account.userid).get(0);
		assertEquals(Order.PUBLISHED, order.status);
		// The port picked by name is stored under its id. Container-type choice 0 becomes gxbh 1,
		// and the owner picked by name is stored as its code.
		assertEquals("001001001", order.text("portid"));
		assertEquals("蛇口港区", order.text("qdwz"));
		assertEquals("科技园", order.text("zdwz"));
		assertEquals(time, order.text("ddsj"));
		assertEquals("1", order.text("gxbh"));
		assertEquals(Integer.valueOf(2), order.integer("sl"));
		assertEquals("MSK", order.text("containerowner"));
		assertEquals("广东省深圳市南山区科苑路15号", order.text("orderaddress"));
		// Stored as latitude,longitude from the geocoded address.
		assertEquals("22.5405,113.9531", order.text("addrlocation"));
		assertEquals("华南进出口", order.text("companyname"));
		assertEquals("1150.00", order.amount);
		// 10377 / 1000 = 10.377, shown to two decimal places as 10.38.
		assertEquals("10.38公里", order.text("distance"));	// the stand-in's 10377 m
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalToShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(order.ddid, share.getStringExtra("ddid"));
		ListView waiting = (ListView) main.findViewById(R.id.lv_daijiedan);
		// The sent order also reaches the Orders tab's waiting list, at a row past the header.
		server.idleUntil(() -> position(waiting, order.ddid) > 0);
	}

	@Test
	public void savesAPlanThatTheHomeTabsPlanListShows() {
		Account account = OrderSetup.approved(server, "13900000006");
		openSendTab();
		fillForm();
		// Saving as a plan asks first. The save then clears the form and stores the order with
		// status PLAN and the typed time.
		click(R.id.btn_save_planorder);
		confirm("是否确定保存计划订单？");
		server.idleUntil(() -> "已保存为计划订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(R.id.edt_sendorder_goods));
		Order plan = server.backend().orders.ordersOf(account.userid).get(0);
		assertEquals(Order.PLAN, plan.status);
		assertEquals(SOON + " 08:30", plan.text("ddsj"));

		MainActivity.tab_rb_a.performClick();
		// The home tab's plan entry starts PlanOrderActivity, which is built here from that
		// intent.
		click(R.id.tv_plan_order);
		Intent asked = shadowOf(main).getNextStartedActivity();
		Activity plans = Robolectric.buildActivity(PlanOrderActivity.class, asked).setup().get();
		ListView list = (ListView) plans.findViewById(R.id.lv_historyorder);
		// The plan is the first row after the header, and its text includes the start location.
		server.idleUntil(() -> position(list, plan.ddid) == 1);
		assertTrue(rowText(list.getAdapter(), 1, list).contains("蛇口港区"));

		// the next order typed in, then a profile saved meanwhile has the tab check the account again
		// when it shows: that check saves no plan
		MainActivity.tab_rb_b.performClick();
		fillForm();
		// The flag makes the tab recheck the account when it shows again. Pause, resume and
		// postResume replay that with a filled form.
		MainActivity.SendOrderIsRefring = true;
		controller.pause().resume().postResume();
		// After the backend settles, the count is still one, so the recheck saved no second plan.
		server.idleUntil(BackendRule::settled);
		assertEquals(1, server.backend().orders.ordersOf(account.userid).size());
	}

	@Test
	public void eachMissingFieldIsRefusedWithItsToast() {
		server.loggedIn("13900000002");
		openSendTab();
		// Each row holds the field filled next, the toast a press must show while that field is
		// missing or wrong, and the value typed to move on. The rows run in order, so they also
		// fix the order in which the form checks its fields. A repeated field checks a wrong
		// value: 3 containers and then 1, weight 150 (over 100 tons) and then 18, freight 0 and
		// then 800. The null row waits for the discount of 800 instead of typing, and the last row
		// expects no toast.
		Object[][] fields = {
				{R.id.tv_sendorder_time, "请输入订单时间！", SOON + " 08:30"},
				{R.id.edt_sendorder_port, "请选择起运港！", "蛇口港区"},
				{R.id.edt_sendorder_place, "请选择装卸地区！", "科技园"},
				{R.id.edt_sendorder_zhuangxieplace, "请输入装卸地址！", "科苑路15号"},
				{R.id.edt_sendorder_zhuangxietype, "请选择装卸类型！", "卸货"},
				{R.id.edt_sendorder_goods, "请输入货物名！", "电子产品"},
				{R.id.edt_sendorder_guixing, "请选择柜型 ！", "40尺柜"},
				{R.id.edt_sendorder_guiliang, "请选择柜量！", "3"},
				{R.id.edt_sendorder_guiliang, "请选择柜量！", "1"},
				{R.id.edt_sendorder_zhongliang, "请输入重量！", "150"},
				{R.id.edt_sendorder_zhongliang, "重量不能超过100吨！", "18"},
				{R.id.edt_sendorder_money, "请输入运费！", "0"},
				{R.id.edt_sendorder_money, "运费输入错误！", "800"},
				{R.id.edt_sendorder_discount, "请修改运费，重新获取折扣价！", null},
				{R.id.edt_sendorder_xiangshu, "请选择箱属公司！", "马士基"},
				{R.id.edt_sendorder_person, "请输入联系人！", "刘洋"},
				{R.id.edt_sendorder_personnumber, "请输入联系人电话号码 ！", "13512345678"},
				{R.id.tv_sendorder_time, null, "2020-05-01 08:30"}};
		for (Object[] field : fields) {
			main.findViewById(R.id.btn_sendorder_sure).performClick();
			assertEquals(field[1], ShadowToast.getTextOfLatestToast());
			// Clearing the latest toast makes a press that shows none read as null.
			ShadowToast.reset();
			if (field[2] == null)
				server.idleUntil(() -> text(R.id.edt_sendorder_discount).equals("750.00"));
			else
				type((Integer) field[0], (String) field[2]);
			if ("0".equals(field[2]))		// the answer for 0 is shown before the next amount is typed
				server.idleUntil(() -> text(R.id.edt_sendorder_discount).equals("0.00"));
		}
		click(R.id.btn_sendorder_sure);
		// A past order time gets its own question first. Confirming it leads on to the usual send
		// confirmation.
		confirm("装卸货时间已过期，请确认时间是否正确？");
		assertEquals("是否确定发单？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void onlyAnApprovedProfileMaySend() {
		// Logged in without a profile. The send is refused after the confirmation, and the profile
		// screen opens.
		Account account = server.loggedIn("13900000003");
		openSendTab();
		fillForm();
		click(R.id.btn_sendorder_sure);
		confirm("是否确定发单？");
		confirm("您未上传资料,请完善资料！");
		assertEquals(PersonalInformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Once the profile is saved and updated it is under review, and sending is refused again.
		// No order is stored in either case.
		submitProfile(account, true);
		click(R.id.btn_sendorder_sure);
		confirm("是否确定发单？");
		confirm("您的资料正在审核，请等待审核通过！");
		assertEquals(0, server.backend().orders.ordersOf(account.userid).size());
	}

	@Test
	public void freightLookupTakesTheFreightLastPaidOnTheRoute() {
		OrderSetup.approved(server, "13900000004");
		openSendTab();
		// The lookup needs a port. With the form filled but no earlier order on the route, it
		// finds nothing and leaves the freight empty.
		click(R.id.ll_query_yf);
		assertEquals("请先选择起运港", ShadowToast.getTextOfLatestToast());
		fillForm();
		click(R.id.ll_query_yf);
		server.idleUntil(() -> "暂无该线路的历史运费".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(R.id.edt_sendorder_money));
		type(R.id.edt_sendorder_money, "1200");
		server.idleUntil(() -> !text(R.id.edt_sendorder_discount).isEmpty());
		// Sending one order at 1200 gives the route a paid freight. The cleared port shows that
		// the send went through.
		click(R.id.btn_sendorder_sure);
		confirm("是否确定发单？");
		server.idleUntil(() -> text(R.id.edt_sendorder_port).isEmpty());

		type(R.id.edt_sendorder_port, "蛇口港区");
		type(R.id.edt_sendorder_place, "科技园");
		// With only port and place typed, the lookup fills in the last freight, 1200, and the
		// discount follows.
		click(R.id.ll_query_yf);
		server.idleUntil(() -> text(R.id.edt_sendorder_discount).equals("1200.00"));
		assertEquals("1200", text(R.id.edt_sendorder_money));
	}

	@Test
	public void anExpiredSessionGoesBackToTheLoginScreen() {
		OrderSetup.approved(server, "13900000005");
		openSendTab();
		fillForm();
		// The same account logs in again on the backend, so the app's token is no longer known and
		// the send is answered as expired.
		server.backend().logIn("13900000005");
		click(R.id.btn_sendorder_sure);
		confirm("是否确定发单？");
		server.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The app has logged itself out as well as opening the login screen.
		assertEquals(false, MyApplication.getInstance().isLogin());
	}

	// ---- the user's steps ----

	/** The profile screen's save (then, if asked, its update, which puts the profile under review). */
	private void submitProfile(Account account, boolean update) {
		// The presenter is driven directly, with a view that ignores every callback. Only the
		// backend state is checked.
		PersonalChangInformationPresenter profile = new PersonalChangInformationPresenter(MyApplication.getInstance(), new IPersonalChangInfoView() {
			public void showToast(String content) {}
			public void showProgress() {}
			public void dissmissProgress() {}
			public void loadingResult(int result) {}
			public void getPersonalInfoResult(PersonalInformationChangeSave entity) {}
			public void doUploadBatchFileResult(boolean result) {}
		});
		profile.saveCusInfo("刘洋", "", "", account.account, "", "", "", "", "华南进出口", "");
		// The wait lasts until the backend holds the saved profile info.
		server.idleUntil(() -> !server.backend().profile.info(account.userid).isEmpty());
		if (update) {
			// The update is what puts the profile under review.
			profile.updateCusInfoForApp(account.userid, "刘洋", "", "", account.account, "", "", "", "", "华南进出口", "");
			server.idleUntil(() -> server.backend().profile.audit(account.userid) == Profile.REVIEWING);
		}
	}

	private void openSendTab() {
		controller = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup();
		main = controller.get();
		MainActivity.tab_rb_b.performClick();
		// Waits until the send tab's form has been inflated.
		server.idleUntil(() -> main.findViewById(R.id.edt_sendorder_port) != null);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// An idle pass after each tap lets whatever the tap posted run before the next step.
		server.idleUntil(() -> true);
	}

	private void type(int id, String text) {
		((TextView) main.findViewById(id)).setText(text);
	}

	/** Every field typed or chosen, as the pickers and dialogs would fill them. */
	private void fillForm() {
		// Names are resolved to ids at run time with getIdentifier. Typing 800 as freight then
		// brings a discount, which the wait at the end checks.
		String[][] fields = {{"tv_sendorder_time", SOON + " 08:30"}, {"edt_sendorder_port", "蛇口港区"},
				{"edt_sendorder_place", "科技园"}, {"edt_sendorder_zhuangxieplace", "科苑路15号"},
				{"edt_sendorder_zhuangxietype", "装货"}, {"edt_sendorder_goods", "电子产品"},
				{"edt_sendorder_guixing", "40尺柜"}, {"edt_sendorder_guiliang", "1"}, {"edt_sendorder_zhongliang", "18"},
				{"edt_sendorder_xiangshu", "马士基"}, {"edt_sendorder_person", "刘洋"},
				{"edt_sendorder_personnumber", "13512345678"}, {"edt_sendorder_money", "800"}};
		for (String[] f : fields)
			type(main.getResources().getIdentifier(f[0], "id", main.getPackageName()), f[1]);
		server.idleUntil(() -> !text(R.id.edt_sendorder_discount).isEmpty());
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Taps the item at this position of the single-choice dialog on screen. */
	private static void choose(int position) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An item click with a null view still calls the dialog's choice listener with this
		// position.
		dialog.getListView().performItemClick(null, position, position);
	}

	/** Confirms the dialog on screen, which shows this message. */
	private void confirm(String message) {
		// Waits for a dialog and checks its message. The shadow is reset before the button is
		// pressed, so the next confirm waits for a new dialog instead of finding this one.
		server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		ShadowAlertDialog.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> true);
	}

	/** Picks a date some days ahead and a time in TimeSelector; returns it as the form shows it. */
	private String pickTime(int days, int hour, int minute) {
		// The expected text uses %tF for yyyy-MM-dd. For example, days 2, hour 9, minute 30 gives
		// the date two days ahead followed by 09:30.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> true);
		TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
		clock.updateTime(hour, minute);
		clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> true);
		String shown = text(R.id.tv_sendorder_time);
		assertEquals(String.format("%tF %02d:%02d", c, hour, minute), shown);
		return shown;
	}

	/** Opens the screen the last tap started for a result. */
	private Activity open() {
		// peek leaves the request in place, so back can take it off later with
		// getNextStartedActivityForResult.
		IntentForResult asked = shadowOf(main).peekNextStartedActivityForResult();
		try {
			// The screen's class is loaded by name from the intent. A missing class fails the
			// test.
			Class<? extends Activity> type = Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(type, asked.intent).setup().get();
			server.idleUntil(() -> true);
			return screen;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps through the rows of the picker the last tap opened, level by level. */
	private void pick(String... rows) {
		Activity picker = open();
		ListView list = null;
		// Whichever of the three picker lists the screen holds is used. If it held more than one,
		// the last one found would win.
		for (View v : new View[] {picker.findViewById(R.id.lv_port), picker.findViewById(R.id.place), picker.findViewById(R.id.xiangshu)})
			if (v != null) list = (ListView) v;
		for (String row : rows)
			pickRow(picker, list, row);
	}

	private void pickRow(Activity picker, ListView list, String row) {
		// Picker lists fill asynchronously. The first row containing the text is clicked.
		server.idleUntil(() -> position(list, row) >= 0);
		int at = position(list, row);
		list.performItemClick(null, at, at);
		server.idleUntil(() -> true);
		// Only a picker that finishes after its last level hands back a result. Earlier levels
		// keep it open.
		if (picker.isFinishing())
			back(picker, 0);
	}

	/** The screen has finished; its result goes back to the main screen as Android would do. */
	private void back(Activity screen, int buttonId) {
		// buttonId 0 means the screen has already finished itself.
		if (buttonId != 0)
			screen.findViewById(buttonId).performClick();
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		// The request recorded when the screen was opened is removed, and the screen's result code
		// and data reach main as an activity result.
		shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		server.idleUntil(() -> true);
	}

	private static int position(ListView list, String row) {
		Adapter adapter = list.getAdapter();
		// Scans every row, header included. It returns -1 when nothing matches or when the adapter
		// is still null. Matching is by substring of all the row's text.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (rowText(adapter, i, list).contains(row))
				return i;
		return -1;
	}

	private static String rowText(Adapter adapter, int i, ViewGroup parent) {
		StringBuilder s = new StringBuilder();
		collect(adapter.getView(i, null, parent), s);
		return s.toString();
	}

	/**
	 * Collects every TextView's text depth-first, each followed by a space.
	 */
	private static void collect(View v, StringBuilder s) {
		if (v instanceof TextView)
			s.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), s);
	}
}
