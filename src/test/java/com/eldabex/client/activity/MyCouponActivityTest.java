package com.eldabex.client.activity;

import static com.eldabex.client.activity.MyWalletActivityTest.row;
import static com.eldabex.client.activity.MyWalletActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

/** Coupons: three tabs (unused, used, expired), each a paged list by state. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void eachTabListsItsCouponsPageByPage() {
		Account me = server.loggedIn("13800002001");		// the welcome coupon comes with the account
		for (int i = 0; i < 11; i++) server.backend().money.giveCoupon(me.userid, "CP03", 7);
		server.backend().money.giveCoupon(me.userid, "CP02", -1);
		server.backend().money.couponsOf(me.userid).get(1).ddid = "D0001";	// an order used it

		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		XListView unused = list(coupons, 0);
		server.idleUntil(() -> rows(unused) == 10);
		unused.findViewById(R.id.xlistview_footer_hint_textview).performClick();	// load more
		server.idleUntil(() -> rows(unused) == 11);
		assertEquals("新用户专享券", title(unused, 10));

		coupons.findViewById(R.id.rb_ysy).performClick();
		XListView used = list(coupons, 1);
		server.idleUntil(() -> rows(used) == 1);
		assertEquals("满千立减券", title(used, 0));

		coupons.findViewById(R.id.rb_ygq).performClick();
		XListView expired = list(coupons, 2);
		server.idleUntil(() -> rows(expired) == 1);
		assertEquals("分享有礼券", title(expired, 0));
		assertEquals("20", ((TextView) row(expired, 0).findViewById(R.id.tv_amount)).getText().toString());
	}

	@Test
	public void anEmptyTabSaysThereIsNoMore() {
		server.loggedIn("13800002002");
		Robolectric.buildActivity(MyCouponActivity.class).setup();
		server.idleUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static XListView list(MyCouponActivity a, int tab) {
		ViewPager pager = a.findViewById(R.id.vp_contianer_t);
		View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
		return page.findViewById(R.id.ls_mylistview);
	}

	private static String title(XListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString();
	}
}
