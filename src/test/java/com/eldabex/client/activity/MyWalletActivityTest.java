/*
 * Tests the wallet, the top-up screen and the top-up history against BackendRule. A top-up picks
 * an amount from a five-cell grid, which opens a payment popup. Depending on the option chosen,
 * the payment either ends cancelled and leaves the purse unchanged, or, once WeChat is installed
 * for the test, goes through WXPayEntryActivity after the backend confirms the trade. History
 * lists every trade, confirmed or not, newest first in pages of ten. The static reload flag and
 * the WeChat install outlive a test, so both are reset.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import com.alipay.sdk.app.PayTask;
import com.eldabex.client.BackendRule;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;
import com.landelio.client.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

/** Wallet: balance, recharge history, top-up through the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/** Static fields outlive a test: a paid top-up leaves the reload flag set, and a new wallet would load twice. */
	@Before
	public void noReloadPending() {
		MyWalletActivity.isRefresing = false;
	}

	@Test
	public void showsTheBalanceAndOpensTopUpAndHistory() {
		Account me = server.loggedIn("13800001001");
		server.backend().money.giveMoney(me.userid, "123.4");
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		TextView money = wallet.findViewById(R.id.tv_money);
		server.idleUntil(BackendRule::settled);		// the layout shows 0.00 until the balance comes
		// The balance 123.4 is shown with two decimals, 123.40.
		assertEquals("123.40", money.getText().toString());

		wallet.findViewById(R.id.bt_recharge).performClick();
		// next also asserts that the click started nothing else.
		assertEquals(RechargeMoneyActivity.class.getName(), next(wallet).getComponent().getClassName());
		wallet.findViewById(R.id.ll_recharge_record).performClick();
		assertEquals(RechargeActivity.class.getName(), next(wallet).getComponent().getClassName());
	}

	@Test
	public void expiredSessionGoesToLogin() {
		server.loggedIn("13800001002");
		server.backend().logIn("13800001002");		// a login elsewhere ends this session
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		// Waits for any started activity; next then checks it is the login screen and the only
		// one.
		server.idleUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), next(wallet).getComponent().getClassName());
	}

	@Test
	public void topUpWithAlipayStaysUnpaidAndWeChatIsMissing() {
		Account me = server.loggedIn("13800001003");
		RechargeMoneyActivity top = Robolectric.buildActivity(RechargeMoneyActivity.class).setup().get();
		GridView grid = top.findViewById(R.id.image_gv);
		server.idleUntil(() -> grid.getAdapter().getCount() == 5);

		grid.performItemClick(null, 1, 1);		// 100 yuan
		View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pay.findViewById(R.id.rb_zfb).performClick();
		pay.findViewById(R.id.bt_sure).performClick();
		server.idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		// A cancelled payment leaves the purse at 0.00, while the order info handed to PayTask
		// still carries the chosen 100.00.
		assertEquals("0.00", server.backend().money.purse(me.userid));
		assertTrue(PayTask.lastOrderInfoForTest().contains("\"total_amount\":\"100.00\""));

		// The earlier pay view is reused, so the test expects the popup shown for cell 0 to be the
		// same one.
		grid.performItemClick(null, 0, 0);
		pay.findViewById(R.id.rb_wx).performClick();
		pay.findViewById(R.id.bt_sure).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Without installForTest WeChat is unavailable, so choosing rb_wx ends at an alert dialog
		// and no trade changes the purse.
		assertEquals("您的微信不可用！", shadowOf(dialog).getMessage().toString());
		assertEquals("0.00", server.backend().money.purse(me.userid));
	}

	@Test
	public void topUpWithWeChatPaidRaisesTheBalance() {
		Account me = server.loggedIn("13800001005");
		WXAPIFactory.installForTest(0x22000001, 0);		// a WeChat that reports the payment done
		// The finally block uninstalls WeChat even when an assertion fails, so later tests see
		// none.
		try {
			RechargeMoneyActivity top = Robolectric.buildActivity(RechargeMoneyActivity.class).setup().get();
			GridView grid = top.findViewById(R.id.image_gv);
			server.idleUntil(() -> grid.getAdapter().getCount() == 5);
			grid.performItemClick(null, 1, 1);
			View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			pay.findViewById(R.id.rb_wx).performClick();
			pay.findViewById(R.id.bt_sure).performClick();
			// Choosing rb_wx here starts an activity rather than ending at a toast, and that
			// intent is what builds WXPayEntryActivity below.
			server.idleUntil(() -> shadowOf(top).peekNextStartedActivity() != null);
			server.backend().money.confirmPayment(server.backend().money.lastTrade().outTradeNo);	// WeChat's notice

			WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, next(top)).setup().get();
			server.idleUntil(() -> shows("支付成功"));
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.bt_konw).performClick();
			// Dismissing the success popup finishes the result screen and sets
			// MyWalletActivity.isRefresing so the wallet reloads; the purse grows by the 100.00 of
			// cell 1.
			assertTrue(MyWalletActivity.isRefresing && result.isFinishing());
			assertEquals("100.00", server.backend().money.purse(me.userid));
		} finally {
			WXAPIFactory.uninstallForTest();
		}
	}

	@Test
	public void historyIsBlankThenPagedNewestFirst() {
		Account me = server.loggedIn("13800001004");
		RechargeActivity empty = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		XListView blank = empty.findViewById(R.id.lv_blank);
		server.idleUntil(() -> blank.getVisibility() == View.VISIBLE);
		// With no trades yet the blank view shows and ls_record is hidden.
		assertEquals(View.GONE, empty.findViewById(R.id.ls_record).getVisibility());

		RechargeMoneyActivity top = Robolectric.buildActivity(RechargeMoneyActivity.class).setup().get();
		GridView grid = top.findViewById(R.id.image_gv);
		server.idleUntil(() -> grid.getAdapter().getCount() == 5);
		// Eleven cancelled top-ups cycle the cells with i % 5: 0,1,2,3,4,0,1,2,3,4,0, so the last
		// trade comes from cell 0.
		for (int i = 0; i < 11; i++) {
			// Clearing toasts first makes the wait below see this round's cancel toast, not the
			// previous round's.
			ShadowToast.reset();
			grid.performItemClick(null, i % 5, i % 5);
			View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			pay.findViewById(R.id.rb_zfb).performClick();
			pay.findViewById(R.id.bt_sure).performClick();
			server.idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		}
		server.backend().money.confirmPayment(server.backend().money.lastTrade().outTradeNo);	// Alipay's notice

		RechargeActivity history = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		XListView list = history.findViewById(R.id.ls_record);
		// The 11 trades fill a first page of ten.
		server.idleUntil(() -> rows(list) == 10);
		View newest = row(list, 0);
		// The newest trade, the confirmed one from cell 0, shows +50.00, while the one before it
		// was never confirmed.
		assertEquals("+50.00元", ((TextView) newest.findViewById(R.id.tv_money)).getText().toString());
		assertEquals("充值成功", ((TextView) newest.findViewById(R.id.tv_zt)).getText().toString());
		assertEquals("未到账", ((TextView) row(list, 1).findViewById(R.id.tv_zt)).getText().toString());
		list.findViewById(R.id.xlistview_footer_hint_textview).performClick();	// load more
		server.idleUntil(() -> rows(list) == 11);
		// Only the confirmed 50.00 reached the purse.
		assertEquals("50.00", server.backend().money.purse(me.userid));
	}

	/** Whether the latest popup shows this text. */
	static boolean shows(String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ArrayList<View> found = new ArrayList<>();
		// Only a showing popup is searched, so a dismissed one with the same text does not count;
		// findViewsWithText matches views whose text contains the given text, ignoring case.
		if (popup != null && popup.isShowing()) popup.getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	static int rows(ListView list) {
		// Unwraps the HeaderViewListAdapter that an XListView puts around its adapter, so header
		// and footer rows are not counted.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(ListView list, int i) {
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Builds a fresh view from the wrapped adapter with no recycled view, so row i is read
		// from the data and indexed without headers.
		return a.getView(i, null, list);
	}

	/**
	 * Takes the next started intent and asserts that none follows it, so each click must have
	 * started exactly one screen.
	 */
	private static Intent next(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNull(shadowOf(a).peekNextStartedActivity());
		return i;
	}
}
