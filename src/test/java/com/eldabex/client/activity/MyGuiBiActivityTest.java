/*
 * Tests the coins screen. The balance and the detail list load from the backend. The mall row
 * either opens the mall or, when the screen was itself opened from the mall, finishes back to it,
 * and the type extra decides which.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Account;

/** Coins: balance, detail rows, the mall entry. */
@RunWith(RobolectricTestRunner.class)
public class MyGuiBiActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void showsBalanceAndDetailsAndOpensTheMall() {
		Account me = server.loggedIn("13800003001");
		server.backend().money.giveCoins(me.userid, 100, "注册奖励");
		server.backend().money.giveCoins(me.userid, 20, "确认订单费用奖励");
		MyGuiBiActivity coins = Robolectric.buildActivity(MyGuiBiActivity.class).setup().get();
		TextView balance = coins.findViewById(R.id.tv_money);
		ListView details = coins.findViewById(R.id.lv_guibi);
		server.idleUntil(() -> details.getAdapter().getCount() == 2);
		// The two grants add up: 100 + 20 = 120.
		assertEquals("120", balance.getText().toString());
		// Row 0 is the later grant, so the details list the newest first.
		TextView newest = details.getAdapter().getView(0, null, details).findViewById(R.id.tv_remark);
		assertEquals("确认订单费用奖励", newest.getText().toString());

		coins.findViewById(R.id.ll_mall).performClick();
		Intent mall = shadowOf(coins).getNextStartedActivity();
		assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
		// The mall is opened with type 2 and the balance as a string extra, 120 here.
		assertEquals(2, mall.getIntExtra("type", 0));
		assertEquals("120", mall.getStringExtra("guibi"));
	}

	@Test
	public void fromTheMallTheMallEntryGoesBack() {
		server.loggedIn("13800003002");
		Bundle extras = new Bundle();
		extras.putInt("type", 2);
		// A type of 2 in the start intent marks the screen as opened from the mall, so the mall
		// row finishes it and starts nothing.
		MyGuiBiActivity coins = Robolectric.buildActivity(MyGuiBiActivity.class,
				new Intent().putExtras(extras)).setup().get();
		coins.findViewById(R.id.ll_mall).performClick();
		assertTrue(coins.isFinishing());
		assertEquals(null, shadowOf(coins).getNextStartedActivity());
	}
}
