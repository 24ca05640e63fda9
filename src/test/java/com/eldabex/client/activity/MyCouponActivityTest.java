/*
 * Tests the coupon screen, whose ViewPager holds one fragment per state, each with an XListView
 * that loads ten coupons a page. Coupons are set up in the backend first. A tab is then picked by
 * its radio button, its list is reached through the pager's adapter, and the test waits on the row
 * count.
 */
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

import backend.Account;

/** Coupons: three tabs (unused, used, expired), each a paged list by state. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void eachTabListsItsCouponsPageByPage() {
		Account me = server.loggedIn("13800002001");		// the welcome coupon comes with the account
		for (int i = 0; i < 20; i++) server.backend().money.giveCoupon(me.userid, "CP03", 7);
		server.backend().money.giveCoupon(me.userid, "CP02", -1);
		// That makes 22 coupons: the account's own, twenty CP03 with 7 and one CP02 with -1.
		// Marking index 1 as used leaves 20 unused, so the unused tab fills two pages of ten and a
		// third page comes back empty.
		server.backend().money.couponsOf(me.userid).get(1).ddid = "D0001";	// an order used it

		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		XListView unused = list(coupons, 0);
		server.idleUntil(() -> rows(unused) == 10);
		View more = unused.findViewById(R.id.xlistview_footer_hint_textview);
		more.performClick();
		server.idleUntil(() -> rows(unused) == 20);
		// The account's own coupon was made first and sits last, in row 19.
		assertEquals("新用户专享券", title(unused, 19));
		more.performClick();		// a third page, empty: the rows stay
		server.idleUntil(() -> more.getVisibility() == View.GONE);
		assertEquals(20, rows(unused));

		coupons.findViewById(R.id.rb_ysy).performClick();
		XListView used = list(coupons, 1);
		server.idleUntil(() -> rows(used) == 1);
		assertEquals("满千立减券", title(used, 0));

		coupons.findViewById(R.id.rb_ygq).performClick();
		XListView expired = list(coupons, 2);
		server.idleUntil(() -> rows(expired) == 1);
		assertEquals("分享有礼券", title(expired, 0));
		// The -1 coupon is the one the expired tab lists, and its tv_amount shows 20.
		assertEquals("20", ((TextView) row(expired, 0).findViewById(R.id.tv_amount)).getText().toString());
	}

	@Test
	public void anEmptyTabShowsTheBlankList() {
		server.loggedIn("13800002002");
		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		View used = list(coupons, 1);
		// The blank view is looked up through the list's parent, since it sits beside the list in
		// the tab's page.
		View blank = ((View) used.getParent()).findViewById(R.id.lv_blank);
		server.idleUntil(() -> blank.getVisibility() == View.VISIBLE);
		// An empty tab hides the list itself, not only its rows.
		assertEquals(View.GONE, used.getVisibility());
	}

	private static XListView list(MyCouponActivity a, int tab) {
		ViewPager pager = a.findViewById(R.id.vp_contianer_t);
		// Takes the tab's fragment from the pager's adapter and reads its view, so this only works
		// once that page has been created: setup() and the tab click must come first.
		View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
		return page.findViewById(R.id.ls_mylistview);
	}

	private static String title(XListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString();
	}
}
