/*
 * Tests the purchase records list and an order's details screen. Orders are placed through
 * MallSureOrderActivityTest.buy, which takes a goods index and a coin count and leaves its payment
 * popup showing; popup returns the latest popup. List rows are read through
 * MyWalletActivityTest.row and rows, and shows checks for visible text. details opens an order's
 * details screen by its Gorderid and waits until that id shows; latestOrder reads the id in the
 * first row. Payments are completed by confirming the trade on the backend, and the WeChat test
 * should be installed only inside try and removed in finally.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.MallActivityTest.text;
import static com.eldabex.client.activity.MallSureOrderActivityTest.buy;
import static com.eldabex.client.activity.MallSureOrderActivityTest.popup;
import static com.eldabex.client.activity.MyWalletActivityTest.row;
import static com.eldabex.client.activity.MyWalletActivityTest.rows;
import static com.eldabex.client.activity.MyWalletActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.landelio.client.R;
import com.landelio.client.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

/** Purchase records: the list, deleting, the details with paying and tracking. */
@RunWith(RobolectricTestRunner.class)
public class MallBuyRecordActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void listsOrdersDeletesAnUnpaidOneAndRefusesAPaidOne() {
		Account me = server.loggedIn("13800008001");
		server.backend().money.giveCoins(me.userid, 1000, "红包");
		MallBuyRecordActivity none = Robolectric.buildActivity(MallBuyRecordActivity.class).setup().get();
		// With no orders the blank view shows instead of rows.
		server.idleUntil(() -> none.findViewById(R.id.lv_blank).getVisibility() == View.VISIBLE);

		// Goods 2 bought twice: once covered in full by 1000 coins, once with no coins, which
		// leaves it unpaid.
		buy(server, 2, "1000");		// paid with coins
		buy(server, 2, "0");		// money to pay: left unpaid
		MallBuyRecordActivity records = Robolectric.buildActivity(MallBuyRecordActivity.class).setup().get();
		ListView list = records.findViewById(R.id.ls_record);
		server.idleUntil(() -> rows(list) == 2);
		// The unpaid order, placed second, is row 0 and the paid one is row 1.
		assertEquals("未付款", ((TextView) row(list, 0).findViewById(R.id.tv_ispay)).getText().toString());
		assertEquals("已付款", ((TextView) row(list, 1).findViewById(R.id.tv_ispay)).getText().toString());
		String paid = ((TextView) row(list, 1).findViewById(R.id.tv_order_id)).getText().toString();

		// Deleting a paid order only shows a refusal dialog; the unpaid one is removed after the
		// positive button, leaving one row.
		row(list, 1).findViewById(R.id.tv_order_delete).performClick();
		assertEquals("您已付款了，不能删除订单？", dialogText());
		row(list, 0).findViewById(R.id.tv_order_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		server.idleUntil(() -> rows(list) == 1);
		assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());

		// Position 1 because the list's header takes position 0; the remaining row is the paid
		// order.
		list.performItemClick(null, 1, 1);		// the first row, under the list's header
		Intent details = shadowOf(records).getNextStartedActivity();
		assertEquals(MallBuyRecordDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(paid, details.getStringExtra("Gorderid"));
	}

	@Test
	public void payingAnUnpaidOrderChecksTheCoinsThenStaysUnpaid() {
		Account me = server.loggedIn("13800008002");
		server.backend().money.giveCoins(me.userid, 1000, "红包");
		// Using 500 coins leaves 50.00 to pay, which the details screen shows as the amount left,
		// with the pay button visible.
		buy(server, 2, "500");		// 50.00 left to pay
		String id = latestOrder();
		MallBuyRecordDetailsActivity order = details(id);
		assertEquals("50.00", text(order, R.id.tv_max_money));
		assertEquals(View.VISIBLE, order.findViewById(R.id.tv_sure_pay).getVisibility());

		// Keeps the popup still open from the order screen, so the wait below can tell the new
		// payment popup apart from it.
		PopupWindow confirming = popup();		// still over the order screen that made the order
		order.findViewById(R.id.tv_sure_pay).performClick();
		server.idleUntil(() -> popup() != confirming && popup().isShowing());
		popup().getContentView().findViewById(R.id.rb_wx).performClick();
		popup().getContentView().findViewById(R.id.bt_sure).performClick();
		// No WeChat test is installed in this test, so choosing WeChat ends in the unavailable
		// dialog.
		assertEquals("您的微信不可用！", dialogText());
		order.findViewById(R.id.tv_sure_pay).performClick();
		server.idleUntil(() -> popup().isShowing());
		popup().getContentView().findViewById(R.id.rb_zfb).performClick();
		popup().getContentView().findViewById(R.id.bt_sure).performClick();
		// Alipay ends in a cancel toast, and the backend keeps the order at status 0.
		server.idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", server.backend().mall.gorder(id).status);

		// Taking away 600 coins leaves 400, fewer than the 500 the order uses, so paying again is
		// refused with a dialog.
		server.backend().money.giveCoins(me.userid, -600, "兑换");		// 400 left, the order needs 500
		order.findViewById(R.id.tv_sure_pay).performClick();
		server.idleUntil(() -> "您的柜币已不足，请删除该订单，重新下单购买！".equals(dialogText()));
	}

	@Test
	public void payingWithWeChatCompletesTheOrderAndTakesTheCoins() {
		Account me = server.loggedIn("13800008004");
		server.backend().money.giveCoins(me.userid, 1000, "红包");
		buy(server, 2, "500");
		String id = latestOrder();
		// Installs the WeChat test only for the try block; finally removes it so no later test
		// sees it.
		WXAPIFactory.installForTest(0x22000001, 0);		// a WeChat that reports the payment done
		try {
			MallBuyRecordDetailsActivity order = details(id);
			PopupWindow confirming = popup();		// still over the order screen that made the order
			order.findViewById(R.id.tv_sure_pay).performClick();
			server.idleUntil(() -> popup() != confirming && popup().isShowing());
			popup().getContentView().findViewById(R.id.rb_wx).performClick();
			popup().getContentView().findViewById(R.id.bt_sure).performClick();
			// Confirming with WeChat starts an activity, and its intent then builds the
			// WXPayEntryActivity below.
			server.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
			// The backend confirms the trade first, so the result screen finds it paid.
			server.backend().money.confirmPayment(server.backend().money.lastTrade().outTradeNo);	// WeChat's notice
			WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class,
					shadowOf(order).getNextStartedActivity()).setup().get();
			server.idleUntil(() -> shows("支付成功"));
			// Clears the static refresh flag, so finding it set afterwards proves this click set
			// it.
			MallBuyRecordActivity.isRefresing = false;	// a static: not left set by an earlier test
			popup().getContentView().findViewById(R.id.bt_konw).performClick();
			// Closing the success popup finishes both the result screen and the details screen and
			// asks the records list to refresh.
			assertTrue(result.isFinishing() && order.isFinishing() && MallBuyRecordActivity.isRefresing);
		} finally {
			WXAPIFactory.uninstallForTest();
		}
		// The order reaches status 100, and 1000 − 500 = 500 coins remain.
		assertEquals("100", server.backend().mall.gorder(id).status);
		assertEquals(500, server.backend().money.coins(me.userid));
	}

	@Test
	public void aShippedOrderIsTracked() {
		Account me = server.loggedIn("13800008003");
		// Adds a default address (the last argument) so the courier order below has somewhere to
		// go.
		MallMailAdressActivityTest.add(server, Robolectric.buildActivity(MallMailAdressActivity.class).setup().get(),
				"张三", "13912345678", true);
		buy(server, 1, "0");		// a dash cam, sent by courier
		popup().getContentView().findViewById(R.id.rb_zfb).performClick();
		popup().getContentView().findViewById(R.id.bt_sure).performClick();
		server.idleUntil(() -> server.backend().money.lastTrade() != null);
		server.backend().money.confirmPayment(server.backend().money.lastTrade().outTradeNo);	// Alipay's notice
		// The trade's first reference is the order's id; the order is then shipped and given one
		// courier scan.
		String id = server.backend().money.lastTrade().refs.get(0);
		server.backend().mall.shipGorder(id, "顺丰速运", "SF1000001");
		server.backend().courier.scan("SF1000001", "快件已到达深圳转运中心");

		MallBuyRecordDetailsActivity order = details(id);
		assertEquals("张三", text(order, R.id.tv_name));
		assertEquals(View.VISIBLE, order.findViewById(R.id.tv_track).getVisibility());
		order.findViewById(R.id.tv_track).performClick();
		Intent track = shadowOf(order).getNextStartedActivity();
		// The track intent carries TrackType 1; the track screen waits for two events, then shows
		// the company and waybill number.
		assertEquals(1, track.getIntExtra("TrackType", 0));
		TrackActivity parcel = Robolectric.buildActivity(TrackActivity.class, track).setup().get();
		ListView events = parcel.findViewById(R.id.ls_track_info);
		server.idleUntil(() -> events.getAdapter().getCount() == 2);
		assertEquals("顺丰速运", text(parcel, R.id.tv_company));
		assertEquals("SF1000001", text(parcel, R.id.tv_order_num));
	}

	private MallBuyRecordDetailsActivity details(String gorderid) {
		MallBuyRecordDetailsActivity order = Robolectric.buildActivity(MallBuyRecordDetailsActivity.class,
				new Intent().putExtra("Gorderid", gorderid)).setup().get();
		// Waits until the loaded order id shows, so later reads see the server's data.
		server.idleUntil(() -> text(order, R.id.tv_order_num).equals(gorderid));
		return order;
	}

	private static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private String latestOrder() {
		// Builds a fresh records screen; in the tests that call this only one order exists, so row
		// 0 is that order.
		MallBuyRecordActivity records = Robolectric.buildActivity(MallBuyRecordActivity.class).setup().get();
		ListView list = records.findViewById(R.id.ls_record);
		server.idleUntil(() -> rows(list) > 0);
		return ((TextView) row(list, 0).findViewById(R.id.tv_order_id)).getText().toString();
	}
}
