/*
 * Tests the order confirmation screen from the goods page onward. The goods page's intent builds
 * the confirmation screen. The address picker runs as its own activity, and its result is fed back
 * with receiveResult. Submitting either opens a payment popup or, when coins cover the price,
 * completes the order and finishes. Each test then checks what the backend and the static flags
 * hold. buy, popup and fill are package helpers that walk the same path.
 */
package com.eldabex.client.activity;

import static com.eldabex.client.activity.MallActivityTest.openFirstGoods;
import static com.eldabex.client.activity.MallActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eldabex.client.BackendRule;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Account;
import backend.Mall;

/** Confirming a mall purchase: delivery address, invoice, coins; paying or completing it. */
@RunWith(RobolectricTestRunner.class)
public class MallSureOrderActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void deliveryOrderWithAnAddedAddressGoesToPayAndStaysUnpaid() {
		Account me = server.loggedIn("13800006001");
		server.backend().money.giveCoins(me.userid, 600, "红包");
		MallActivity mall = openFirstGoods(server, 0);
		((EditText) mall.findViewById(R.id.et_use_guibi)).setText("100");
		mall.findViewById(R.id.bt_buy).performClick();
		MallSureOrderActivity sure = Robolectric.buildActivity(MallSureOrderActivity.class,
				shadowOf(mall).getNextStartedActivity()).setup().get();
		assertEquals("304.00", text(sure, R.id.tv_max_money));		// 299 - 100 coins + 15 transport

		// With no address chosen, submitting stops at a toast before any order is made.
		sure.findViewById(R.id.tv_sure).performClick();
		assertEquals("请先选择您的收货地址", ShadowToast.getTextOfLatestToast());

		sure.findViewById(R.id.rl_address).performClick();
		// The pick intent is kept because receiveResult below must get the same intent the screen
		// started, so the result reaches the handler for that request.
		Intent pick = shadowOf(sure).getNextStartedActivity();
		ActivityController<MallMailAdressActivity> mailC = Robolectric.buildActivity(MallMailAdressActivity.class, pick).setup();
		MallMailAdressActivity mail = mailC.get();
		mail.findViewById(R.id.ll_add_address).performClick();
		MallAddAddressActivity add = Robolectric.buildActivity(MallAddAddressActivity.class,
				shadowOf(mail).getNextStartedActivity()).setup().get();
		fill(add, "张三", "13912345678", "新港中路1号", "510000");
		add.findViewById(R.id.et_addr).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.dorbevex.address.R.id.btn_myinfo_sure).performClick();
		assertEquals("广东省广州市海珠区", text(add, R.id.et_addr));
		add.findViewById(R.id.tv_sure).performClick();
		server.idleUntil(add::isFinishing);
		assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming the list makes it reload, so the new address appears as its single
		// row.
		mailC.pause().resume();
		ListView rows = mail.findViewById(R.id.ls_address);
		server.idleUntil(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		mail.findViewById(R.id.back).performClick();
		// Robolectric does not pass results between activities by itself, so the list's result
		// code and intent are handed to the confirmation screen by hand.
		shadowOf(sure).receiveResult(pick, shadowOf(mail).getResultCode(), shadowOf(mail).getResultIntent());
		assertEquals("张三", text(sure, R.id.tv_name));
		// The address line joins the picked region and the street detail with one space.
		assertEquals("广东省广州市海珠区 新港中路1号", text(sure, R.id.tv_address));

		sure.findViewById(R.id.tgb_ticket).performClick();
		((EditText) sure.findViewById(R.id.et_receipttitle)).setText("深圳某某物流有限公司");
		sure.findViewById(R.id.tv_sure).performClick();
		// With an invoice title set, submitting opens the payment popup; popup() is null until
		// some popup exists, hence the null check first.
		server.idleUntil(() -> popup() != null && popup().isShowing());
		popup().getContentView().findViewById(R.id.rb_zfb).performClick();
		popup().getContentView().findViewById(R.id.bt_sure).performClick();
		// The payment ends cancelled here, so the order is left created but unpaid.
		server.idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));

		// The order is found through the first reference of the latest trade.
		Mall.Gorder order = server.backend().mall.gorder(server.backend().money.lastTrade().refs.get(0));
		// Status 0 with the full 304.00 and the invoice title shows the order was stored as the
		// screen sent it but unpaid; specs are read in their stored order.
		assertEquals("0", order.status);
		assertEquals("304.00", order.price.toPlainString());
		assertEquals("深圳某某物流有限公司", order.receipttitle);
		assertEquals("S01011,S01021", order.specs.get(0).standardid() + "," + order.specs.get(1).standardid());
		assertEquals(600, server.backend().money.coins(me.userid));		// coins go when it is paid
	}

	@Test
	public void selfPickupPaidWithCoinsCompletes() {
		Account me = server.loggedIn("13800006002");
		server.backend().money.giveCoins(me.userid, 1000, "红包");
		MallActivity mall = openFirstGoods(server, 2);		// car wash tickets, picked up at the shop
		((EditText) mall.findViewById(R.id.et_use_guibi)).setText("1000");
		mall.findViewById(R.id.bt_buy).performClick();
		MallSureOrderActivity sure = Robolectric.buildActivity(MallSureOrderActivity.class,
				shadowOf(mall).getNextStartedActivity()).setup().get();
		assertEquals("柜柜汽车服务中心", text(sure, R.id.tv_name));
		// The 1000 coins cover the whole price, so nothing is left to pay and submitting completes
		// the order instead of opening the payment popup.
		assertEquals("0.00", text(sure, R.id.tv_max_money));
		View row = sure.findViewById(R.id.rl_address);	// a tap can't reach MallSelfAdressActivity
		// For self pickup the pickup place is shown from the start, and the address row must be
		// neither enabled nor clickable.
		assertFalse(row.isEnabled() || row.isClickable());

		sure.findViewById(R.id.tgb_ticket).performClick();		// an invoice, but no title
		sure.findViewById(R.id.tv_sure).performClick();
		server.idleUntil(() -> "请填写发票抬头".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sure.isFinishing());

		// The second click turns the invoice off again, so the same submit now passes.
		sure.findViewById(R.id.tgb_ticket).performClick();
		MallActivity.isRefresing = false;	// a static: not left set by an earlier test
		sure.findViewById(R.id.tv_sure).performClick();
		server.idleUntil(sure::isFinishing);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.backend().money.coins(me.userid));
		// The finish, the toast, zero coins and the set flag together show that the whole coin
		// payment went through on submit.
		assertTrue(MallActivity.isRefresing);
	}

	/** Buys goods as the user would (detail, coins, buy, confirm); the order is made, unpaid if money is due. */
	static MallSureOrderActivity buy(BackendRule server, int goods, String coins) {
		MallActivity mall = openFirstGoods(server, goods);
		((EditText) mall.findViewById(R.id.et_use_guibi)).setText(coins);
		mall.findViewById(R.id.bt_buy).performClick();
		MallSureOrderActivity sure = Robolectric.buildActivity(MallSureOrderActivity.class,
				shadowOf(mall).getNextStartedActivity()).setup().get();
		sure.findViewById(R.id.tv_sure).performClick();
		// Returns on whichever comes first: the screen finishing when coins cover the price, or
		// the payment popup when money is due; && binds before ||, so the popup part is checked as
		// a whole.
		server.idleUntil(() -> sure.isFinishing() || popup() != null && popup().isShowing());
		return sure;
	}

	static PopupWindow popup() {
		// Returns the newest popup recorded for the application, which can be an older one or
		// null, so callers also check isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Sets name, phone, street detail and postcode by view id on any activity with those fields;
	 * et_addr, the region, is left for the picker or a direct setText.
	 */
	static void fill(Activity form, String name, String phone, String detail, String code) {
		((EditText) form.findViewById(R.id.et_name)).setText(name);
		((EditText) form.findViewById(R.id.et_phone)).setText(phone);
		((EditText) form.findViewById(R.id.et_addrdetail)).setText(detail);
		((EditText) form.findViewById(R.id.et_code)).setText(code);
	}
}
