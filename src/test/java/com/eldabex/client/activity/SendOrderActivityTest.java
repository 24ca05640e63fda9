package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Order;

@RunWith(RobolectricTestRunner.class)
public class SendOrderActivityTest {
	/** Days the orders are for: far enough ahead for the form's time check. */
	private static final String SOON = LocalDate.now().plusDays(30).toString();

	@Rule
	public final BackendRule server = new BackendRule();

	private Intent details;
	private SendOrderActivity form;

	@Test
	public void editsAWaitingOrderFromItsDetails() {
		OrderSetup.approved(server, "13900000041");
		String ddid = sendOrder("no");
		openEdit(5);
		assertEquals(SOON + " 08:30", text(R.id.tv_sendorder_time));
		assertEquals("20尺柜", text(R.id.edt_sendorder_guixing));
		form.findViewById(R.id.edt_sendorder_guiliang).performClick();
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		((TextView) form.findViewById(R.id.edt_sendorder_goods)).setText("服装");
		EditText money = (EditText) form.findViewById(R.id.edt_sendorder_money);
		money.requestFocus();
		money.setText("1000");
		server.idleUntil(() -> text(R.id.edt_sendorder_discount).equals("950.00"));
		form.findViewById(R.id.btn_sendorder_sure).performClick();
		confirm("是否确定修改订单？");
		server.idleUntil(form::isFinishing);
		assertEquals("订单修改成功", ShadowToast.getTextOfLatestToast());

		Order order = server.backend().orders.order(ddid);
		assertEquals("服装", order.text("hwmc"));
		assertEquals(Integer.valueOf(2), order.integer("sl"));
		assertEquals("950.00", order.amount);
		OrderSampleDetailsActivity again = Robolectric.buildActivity(OrderSampleDetailsActivity.class, details).setup().get();
		server.idleUntil(() -> ((TextView) again.findViewById(R.id.tv_price)).getText().toString().equals("1000.0元"));
	}

	@Test
	public void aPooledOrderIsPricedAtFourFifthsOfTheTypedFreight() {
		OrderSetup.approved(server, "13900000042");
		String ddid = sendOrder("on");
		openEdit(6);
		assertEquals("1000.00", text(R.id.edt_sendorder_money));
		form.findViewById(R.id.edt_sendorder_guixing).performClick();
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		((TextView) form.findViewById(R.id.edt_sendorder_money)).setText("1500");
		assertEquals("1200.00", text(R.id.edt_sendorder_discount));
		form.findViewById(R.id.btn_sendorder_sure).performClick();
		confirm("是否确定修改订单？");
		server.idleUntil(form::isFinishing);

		Order order = server.backend().orders.order(ddid);
		assertEquals("1200.00", order.decimal("yfje").toPlainString());
		assertEquals(1, order.flag("sfpg"));
	}

	/** From the start: the orders tab's waiting list, the order's details, its edit action. */
	private void openEdit(int sendOrderStatus) {
		MainActivity main = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get();
		MainActivity.tab_rb_c.performClick();
		server.idleUntil(() -> main.findViewById(R.id.lv_daijiedan) != null
				&& ((ListView) main.findViewById(R.id.lv_daijiedan)).getAdapter().getCount() == 3);
		ListView waiting = (ListView) main.findViewById(R.id.lv_daijiedan);
		waiting.performItemClick(null, 1, 1);
		details = shadowOf(main).getNextStartedActivity();
		OrderSampleDetailsActivity screen = Robolectric.buildActivity(OrderSampleDetailsActivity.class, details).setup().get();
		server.idleUntil(() -> !((TextView) screen.findViewById(R.id.tv_price)).getText().toString().isEmpty());
		screen.findViewById(R.id.order_find).performClick();
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(sendOrderStatus, asked.intent.getIntExtra("SendOrderStatus", 0));
		form = Robolectric.buildActivity(SendOrderActivity.class, asked.intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	private void confirm(String message) {
		server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		ShadowAlertDialog.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> true);
	}

	/** An order of two 20-foot containers sent as the send form sends it (pooled or not); returns its ddid. */
	private String sendOrder(String pooled) {
		String[] ddid = new String[1];
		RequestParams params = new RequestParams();
		params.addHeader("app-requested-with", "isApp");
		params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
		String[][] fields = {{"portid", "001001001"}, {"qdwz", "蛇口港区"}, {"zdwz", "科技园"}, {"arrivedate", SOON},
				{"arrivetime", "08:30"}, {"gxbh", "1"}, {"sl", "2"}, {"zl", "18"}, {"yfje", "800"}, {"hwmc", "电子产品"},
				{"orderaddress", "科苑路15号"}, {"lxr", "刘洋"}, {"dhhm", "13512345678"}, {"containerowner", "MSK"},
				{"loadingtype", "1"}, {"sfst", "no"}, {"sfpg", pooled}};
		for (String[] f : fields)
			params.addBodyParameter(f[0], f[1]);
		new StatusPresenter(MyApplication.getInstance(), new IStatusView() {
			public void showToast(String content) {}
			public void showProgress() {}
			public void dissmissProgress() {}
			public void saveResult(boolean ok) {}
			public void modifyResult(boolean ok) {}
			public void commitResult(boolean ok, String id) { ddid[0] = id; }
			public void loadingStatusResult(boolean ok, int audit, boolean send) {}
		}).OrderCommit(params);
		server.idleUntil(() -> ddid[0] != null);
		return ddid[0];
	}
}
