/*
 * Tests the mall opened as the personal tab opens it. The first test covers the goods grid, a
 * goods' detail with specs, the parameters screen, quantity and coin use, and the buy intent to
 * MallSureOrderActivity. The second covers the entries to purchase records and coins, and the
 * third an expired session. openFirstGoods and text are static and package-visible, and
 * MallBuyRecordActivityTest imports text.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.Entity.GoodsDetailsEntity;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

/** Mall: goods, a goods' detail with specs, quantity and coins, its parameters, buy. */
@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/** The mall as the personal tab opens it, showing a goods' detail. */
	static MallActivity openFirstGoods(BackendRule server, int goods) {
		Bundle extras = new Bundle();
		extras.putInt("type", 1);
		MallActivity mall = Robolectric.buildActivity(MallActivity.class, new Intent().putExtras(extras)).setup().get();
		GridView grid = mall.findViewById(R.id.gv_goods);
		server.idleUntil(() -> grid.getAdapter().getCount() == 4);
		// No view is passed; the position and the id are both the given index.
		grid.performItemClick(null, goods, goods);
		server.idleUntil(() -> BackendRule.settled() && mall.findViewById(R.id.sv_goods_details).getVisibility() == View.VISIBLE);
		return mall;
	}

	@Test
	public void goodsDetailSpecsParametersAndBuy() {
		Account me = server.loggedIn("13800005001");
		// Gives 600 coins, so the coin label reads 600 and the later request to use 700 is
		// refused.
		server.backend().money.giveCoins(me.userid, 600, "红包");
		MallActivity mall = openFirstGoods(server, 0);
		TextView coins = mall.findViewById(R.id.tv_my_guibi);
		server.idleUntil(() -> coins.getText().toString().equals("我的硅币：600"));
		assertEquals("车载冰箱 12V/24V", text(mall, R.id.tv_goods_title));
		assertEquals("快递配送，运费：￥ 15.00", text(mall, R.id.tv_goods_transport));
		ListView specs = mall.findViewById(R.id.lv_goods_spec);
		assertEquals(2, specs.getAdapter().getCount());
		// Spec row 1 is the colour row; clicking child 1 of its radio group picks its second
		// option, which the buy intent's entity must show as checked.
		View colours = specs.getAdapter().getView(1, null, specs);
		assertEquals("颜色:", ((TextView) colours.findViewById(R.id.tv_type)).getText().toString());
		((ViewGroup) colours.findViewById(R.id.rg_contain)).getChildAt(1).performClick();	// 白色

		mall.findViewById(R.id.tv_goods_parameter).performClick();
		Intent params = shadowOf(mall).getNextStartedActivity();
		assertEquals("G01", params.getStringExtra("goodsid"));
		MallParameterActivity parameters = Robolectric.buildActivity(MallParameterActivity.class, params).setup().get();
		ListView rows = parameters.findViewById(R.id.ls_parameter);
		// Parameters load asynchronously; the wait ends at four rows.
		server.idleUntil(() -> rows.getAdapter().getCount() == 4);
		assertEquals("品牌", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_key)).getText().toString());

		// One plus click raises the quantity to 2, which the buy intent carries as Num.
		mall.findViewById(R.id.bt_num_plus).performClick();
		EditText use = mall.findViewById(R.id.et_use_guibi);
		use.setText("700");
		// 700 exceeds the 600 owned, so buying is refused with a toast and no screen opens.
		mall.findViewById(R.id.bt_buy).performClick();
		assertEquals("最多可使用600硅币", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mall).getNextStartedActivity());
		use.setText("300");
		// The payable amount follows the typed coin count without a click: 568.00 for two items
		// with 300 coins used.
		assertEquals("应付：￥ 568.00", text(mall, R.id.tv_need_pay));
		mall.findViewById(R.id.bt_buy).performClick();
		Intent buy = shadowOf(mall).getNextStartedActivity();
		assertEquals(MallSureOrderActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("2", buy.getStringExtra("Num"));
		assertEquals("300", buy.getStringExtra("Guibi"));
		assertEquals("568.00", buy.getStringExtra("difPrice"));
		// isSelfAddress is false: the order goes by delivery, not pickup.
		assertFalse(buy.getBooleanExtra("isSelfAddress", true));
		GoodsDetailsEntity goods = (GoodsDetailsEntity) buy.getSerializableExtra("GoodsDetailsEntity");
		assertTrue(goods.getStandardList().get(1).getItem().get(1).isChecked());
	}

	@Test
	public void entriesOpenRecordsAndCoins() {
		server.loggedIn("13800005002");
		MallActivity mall = openFirstGoods(server, 1);
		// Back from a detail returns to the goods list instead of leaving the screen.
		mall.onBackPressed();		// detail back to the list
		assertEquals(View.VISIBLE, mall.findViewById(R.id.ll_goods_list).getVisibility());
		int[] entries = {R.id.tv_buy_record, R.id.tv_my_guibi};
		Class<?>[] screens = {MallBuyRecordActivity.class, MyGuiBiActivity.class};
		for (int i = 0; i < entries.length; i++) {
			mall.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void expiredSessionGoesToLogin() {
		server.loggedIn("13800005003");
		// A second login on the backend ends this session, so the mall, opened without extras,
		// sends the user to the login screen.
		server.backend().logIn("13800005003");		// a login elsewhere ends this session
		MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
		server.idleUntil(() -> shadowOf(mall).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Shared helper; it assumes the id names a TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
