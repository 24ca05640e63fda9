/*
 * Tests the pay screen against the backend, with the Alipay and WeChat SDKs replaced by test
 * hooks: PayTask gives scripted answers, and a WXAPIFactory hook can be installed per test and is
 * removed after each one. open starts the screen as its callers do and waits until the fee rows
 * are filled; choose taps a payment method and then the pay button. The tests cover a balance
 * payment and a second attempt, a balance drained by another payment, Alipay cancelled and paid,
 * WeChat missing, WeChat paid but unconfirmed, WeChat cancelled, and an expired session that leads
 * to the login screen.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.FeeOrders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.eldabex.client.fragment.OrderFragment;
import com.landelio.client.R;
import com.landelio.client.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Account;
import backend.Money;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Runs after every test, so a WeChat hook installed by one test cannot reach the next.
	 */
	@After
	public void noWeChat() {
		WXAPIFactory.uninstallForTest();
	}

	/** The pay screen as the SO upload and the fee confirmation open it, once its answers are in. */
	private OrderPayActivity open(String ddid) {
		Intent intent = new Intent(MyApplication.getInstance(), OrderPayActivity.class)
				.putExtra("ddid", ddid).putExtra("qyg", "蛇口港").putExtra("mdg", "东莞");
		OrderPayActivity a = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
		// the balance row leaves its "0.00" once the balance is compared with a total above 0
		server.idleUntil(() -> !text(a, R.id.tv_ye).equals("0.00") || ShadowToast.getLatestToast() != null);
		return a;
	}

	/**
	 * method is the view id of the payment radio button to tap.
	 */
	private static void choose(Activity a, int method) {
		a.findViewById(method).performClick();
		a.findViewById(R.id.tv_sure_pay).performClick();
	}

	@Test
	public void paysTheFeesFromTheBalance() {
		Account me = server.loggedIn("13900000001");
		// Fees of 800 and 150 total 950.00, which the balance of 1000 given next covers.
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		server.backend().money.giveMoney(me.userid, "1000");
		OrderPayActivity a = open(ddid);

		assertEquals(ddid, text(a, R.id.tv_ddid));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_yf).getVisibility());
		assertEquals("800.00", text(a, R.id.tv_yf));
		assertEquals("150.00", text(a, R.id.tv_zf));
		// The other-fees row stays hidden because only two fee amounts were given.
		assertEquals(View.GONE, a.findViewById(R.id.ll_qt).getVisibility());
		assertEquals("950.00", text(a, R.id.tv_total));
		assertEquals("1000.00", text(a, R.id.tv_ye));

		a.findViewById(R.id.tv_order_info).performClick();
		Intent info = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderFinishItemDetailsActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(ddid, info.getStringExtra("finishddid"));

		choose(a, R.id.rb_ye);
		server.idleUntil(() -> popup() != null);
		assertTrue(popupText().startsWith("支付成功"));
		// Paying 950.00 out of 1000 leaves 50.00 in the purse.
		assertEquals("50.00", server.backend().money.purse(me.userid));

		// Cleared first, so the assertion below shows that the popup's button set the flag.
		OrderFragment.isDJDFragment = false;
		popup().getContentView().findViewById(R.id.bt_konw).performClick();
		assertTrue(a.isFinishing());
		assertTrue(OrderFragment.isDJDFragment);

		open(ddid);	// nothing is left to pay
		assertEquals("支付信息获取失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBalanceThatNoLongerCoversTheFeesIsRefused() {
		Account me = server.loggedIn("13900000002");
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		String other = FeeOrders.feesDue(server, "盐田港", "惠州", "500", "100");
		server.backend().money.giveMoney(me.userid, "1000");
		OrderPayActivity a = open(ddid);
		// A 600.00 purse payment for the other order (500 + 100) is made after the screen has
		// shown 1000, so the balance it compared is stale when the user pays and only 400.00
		// remains.
		FeeOrders.post(server, "/cost!purseTrade.do", "paytype", "4", "total_fee", "600.00", "orderids", other);

		choose(a, R.id.rb_ye);
		server.idleUntil(() -> popup() != null);
		assertTrue(popupText().startsWith("支付失败"));
		popup().getContentView().findViewById(R.id.bt_konw).performClick();
		assertFalse(a.isFinishing());
		// The refused payment leaves the purse at 400.00.
		assertEquals("400.00", server.backend().money.purse(me.userid));

		OrderPayActivity again = open(ddid);
		// On reopening, 400.00 is below the 950.00 due, so the row shows the shortfall and the
		// balance option cannot be clicked.
		assertEquals("400.00(余额不足)", text(again, R.id.tv_ye));
		assertFalse(again.findViewById(R.id.rb_ye).isClickable());
	}

	@Test
	public void alipayAnswersUnpaidAndNothingIsPaid() {
		Account me = server.loggedIn("13900000003");
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		OrderPayActivity a = open(ddid);

		// No answer is scripted here; the screen must report the payment as cancelled.
		choose(a, R.id.rb_zfb);
		server.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		String trade = server.backend().money.lastTrade().outTradeNo;
		// The order string handed to PayTask must carry the out_trade_no of the trade the backend
		// created.
		assertTrue(PayTask.lastOrderInfoForTest().contains("out_trade_no=" + trade));
		assertFalse(server.backend().money.lastTrade().paid);
		// The order stays CONFIRMED rather than PAID, and no result popup is shown.
		assertEquals(backend.Order.CONFIRMED, server.backend().orders.order(ddid).status);
		assertNull(popup());
	}

	@Test
	public void alipayPaidIsCheckedWithTheServerAndShowsSuccess() throws InterruptedException {
		server.loggedIn("13900000008");
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		OrderPayActivity a = open(ddid);
		choose(a, R.id.rb_zfb);
		// the main looper is held, so Alipay is asked only after the provider has the trade and answers paid
		for (int i = 0; i < 1000 && server.backend().money.lastTrade() == null; i++)
			Thread.sleep(10);
		String trade = server.backend().money.lastTrade().outTradeNo;
		server.backend().money.confirmPayment(trade);	// Alipay's notice
		// Scripts a success code together with the result string the backend builds for this
		// trade.
		PayTask.answerForTest("9000", Money.alipayResult(trade));
		try {
			server.idleUntil(() -> popup() != null);
		} finally {
			// Reset in finally so that a timed-out wait does not leave a paid answer behind for
			// other tests.
			PayTask.answerForTest("6001", "");
		}
		assertTrue(popupText().startsWith("支付成功"));
		// The recorded call shows the app checked the trade with the backend, which now holds the
		// order as PAID.
		assertTrue(server.backend().calls().contains("/cost!checkPayByOutTradeNo.do"));
		assertEquals(backend.Order.PAID, server.backend().orders.order(ddid).status);
		popup().getContentView().findViewById(R.id.bt_konw).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutWeChatTheScreenSaysSoAndOrdersNothing() {
		server.loggedIn("13900000004");
		OrderPayActivity a = open(FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150"));

		choose(a, R.id.rb_wx);
		// With no WeChat hook installed, the dialog shows at once and no order request reaches the
		// backend.
		assertEquals("您的微信不可用！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(server.backend().calls().contains("/cost!payOrder.do"));
	}

	@Test
	public void weChatSayingPaidIsCheckedWithTheServerWhichHasNoPayment() {
		server.loggedIn("13900000005");
		// The hook's second argument is the only difference from the cancel test below.
		WXAPIFactory.installForTest(0x22000001, 0);
		OrderPayActivity a = open(FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150"));

		choose(a, R.id.rb_wx);
		// The WeChat hook answers by having the pay screen start WXPayEntryActivity, which the
		// test then builds itself from that intent.
		server.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent fromWeChat = shadowOf(a).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
		server.idleUntil(() -> popup() != null);

		// The backend has no payment for the trade, so failure is shown; the entry screen closes
		// and the pay screen stays open.
		assertTrue(popupText().startsWith("支付失败"));
		assertTrue(server.backend().calls().contains("/cost!checkPayByOutTradeNo.do"));
		assertFalse(server.backend().money.lastTrade().paid);
		popup().getContentView().findViewById(R.id.bt_konw).performClick();
		assertTrue(entry.isFinishing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void weChatCancelledPaysNothing() {
		server.loggedIn("13900000006");
		WXAPIFactory.installForTest(0x22000001, -2);
		OrderPayActivity a = open(FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150"));

		choose(a, R.id.rb_wx);
		server.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();

		// The cancel toast appears during the entry screen's setup, so no wait is needed.
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		assertFalse(server.backend().money.lastTrade().paid);
	}

	@Test
	public void anExpiredSessionGoesToTheLoginScreen() {
		server.loggedIn("13900000007");
		String ddid = FeeOrders.feesDue(server, "蛇口港", "东莞", "800", "150");
		server.backend().logIn("13900000007");	// signed in elsewhere: the app's token is void

		Intent intent = new Intent(MyApplication.getInstance(), OrderPayActivity.class).putExtra("ddid", ddid);
		OrderPayActivity a = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
		// The request fails on the void token, and the screen then starts LoginActivity and the
		// app ends up logged out.
		server.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MyApplication.getInstance().isLogin());
	}
}
