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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.Entity.PersonalInformationChangeSave;
import com.eldabex.client.MyApplication;
import com.eldabex.client.activity.MainActivity;
import com.eldabex.client.activity.PersonalToShareActivity;
import com.eldabex.client.presenter.PersonalChangInformationPresenter;
import com.eldabex.client.view.IPersonalChangInfoView;
import com.landelio.client.R;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Account;
import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class SendOrderFragmentTest {
	@Rule
	public final BackendRule server = new BackendRule();

	private MainActivity main;

	@Test
	public void sendsANormalOrderFromTheSendTab() {
		Account account = approved("13900000001");
		openSendTab();

		click(R.id.edt_sendorder_port);
		pick("深圳港", "蛇口港区");
		click(R.id.edt_sendorder_place);
		pick("广东省", "深圳市", "南山区", "科技园");
		server.idleUntil(() -> text(R.id.edt_sendorder_distance).endsWith("公里"));
		click(R.id.edt_sendorder_xiangshu);
		pick("马士基");
		click(R.id.edt_sendorder_guixing);
		choose(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(R.id.edt_sendorder_guiliang);
		choose(1);
		click(R.id.edt_sendorder_zhuangxietype);
		choose(0);
		click(R.id.tv_sendorder_time);
		String time = pickTime(2, 9, 30);
		click(R.id.ll_location);
		Activity poi = open();
		((EditText) poi.findViewById(R.id.et_keyword)).setText("南山区科技园科苑路15号");
		pickRow(poi, (ListView) poi.findViewById(R.id.lv_result), "南山区科技园科苑路15号");
		type(R.id.edt_sendorder_goods, "电子产品");
		type(R.id.edt_sendorder_zhongliang, "18.5");
		type(R.id.edt_sendorder_person, "刘洋");
		type(R.id.edt_sendorder_personnumber, "13512345678");
		type(R.id.edt_sendorder_money, "1200");
		server.idleUntil(() -> text(R.id.edt_sendorder_discount).equals("1150.00"));
		click(R.id.ll_query_mtf);
		server.idleUntil(() -> text(R.id.edt_sendorder_mtf).equals("600"));
		click(R.id.btn_sendorder_perfect);
		Activity perfect = open();
		((EditText) perfect.findViewById(R.id.edt_sendorder_getcompany)).setText("华南进出口");
		((EditText) perfect.findViewById(R.id.xet_remark)).setText("请提前联系");
		back(perfect, R.id.btn_sendorder_finish);

		click(R.id.btn_sendorder_sure);
		confirm("是否确定发单？");
		server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("", text(R.id.edt_sendorder_port));
		confirm("发单成功，是否分享？分享成功可得优惠券！");

		Order order = server.backend().orders.ordersOf(account.userid).get(0);
		assertEquals(Order.PUBLISHED, order.status);
		assertEquals("001001001", order.text("portid"));
		assertEquals("蛇口港区", order.text("qdwz"));
		assertEquals("科技园", order.text("zdwz"));
		assertEquals(time, order.text("ddsj"));
		assertEquals("1", order.text("gxbh"));
		assertEquals(Integer.valueOf(2), order.integer("sl"));
		assertEquals("MSK", order.text("containerowner"));
		assertEquals("南山区科技园科苑路15号", order.text("orderaddress"));
		assertEquals("华南进出口", order.text("companyname"));
		assertEquals("1150.00", order.amount);
		assertTrue(order.text("distance").endsWith("公里"));
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalToShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(order.ddid, share.getStringExtra("ddid"));
		ListView waiting = (ListView) main.findViewById(R.id.lv_daijiedan);
		server.idleUntil(() -> position(waiting, order.ddid) > 0);
	}

	// ---- the user's steps ----

	/** A logged-in account whose company profile was submitted and approved. */
	private Account approved(String phone) {
		Account account = server.loggedIn(phone);
		new PersonalChangInformationPresenter(MyApplication.getInstance(), new IPersonalChangInfoView() {
			public void showToast(String content) {}
			public void showProgress() {}
			public void dissmissProgress() {}
			public void loadingResult(int result) {}
			public void getPersonalInfoResult(PersonalInformationChangeSave entity) {}
			public void doUploadBatchFileResult(boolean result) {}
		}).saveCusInfo("刘洋", "", "", phone, "", "", "", "", "华南进出口", "");
		server.idleUntil(() -> !server.backend().profile.info(account.userid).isEmpty());
		server.backend().profile.approveProfile(account.userid);
		return account;
	}

	private void openSendTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.tab_rb_b.performClick();
		server.idleUntil(() -> main.findViewById(R.id.edt_sendorder_port) != null);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		server.idleUntil(() -> true);
	}

	private void type(int id, String text) {
		((EditText) main.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Taps the item at this position of the single-choice dialog on screen. */
	private static void choose(int position) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, position, position);
	}

	/** Confirms the dialog on screen, which shows this message. */
	private void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		ShadowAlertDialog.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> true);
	}

	/** Picks a date some days ahead and a time in TimeSelector; returns it as the form shows it. */
	private String pickTime(int days, int hour, int minute) {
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
		IntentForResult asked = shadowOf(main).peekNextStartedActivityForResult();
		try {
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
		for (View v : new View[] {picker.findViewById(R.id.lv_port), picker.findViewById(R.id.place), picker.findViewById(R.id.xiangshu)})
			if (v != null) list = (ListView) v;
		for (String row : rows)
			pickRow(picker, list, row);
	}

	private void pickRow(Activity picker, ListView list, String row) {
		server.idleUntil(() -> position(list, row) >= 0);
		int at = position(list, row);
		list.performItemClick(null, at, at);
		server.idleUntil(() -> true);
		if (picker.isFinishing())
			back(picker, 0);
	}

	/** The screen has finished; its result goes back to the main screen as Android would do. */
	private void back(Activity screen, int buttonId) {
		if (buttonId != 0)
			screen.findViewById(buttonId).performClick();
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		server.idleUntil(() -> true);
	}

	private static int position(ListView list, String row) {
		Adapter adapter = list.getAdapter();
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

	private static void collect(View v, StringBuilder s) {
		if (v instanceof TextView)
			s.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), s);
	}
}
