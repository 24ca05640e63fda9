/*
 * Tests the message centre's paged list against BackendRule. Messages are pushed into the backend,
 * and the screen loads them ten per page into an XListView. Load more appends the next page, and a
 * pull-down drag reloads the first page alone. Opening the screen also clears the isNewsV flag in
 * the person preferences. Row counts leave out the XListView's header and footer rows.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.eldabex.client.Entity.NewsEntity;
import com.eldabex.client.widget.xlistview.XListView;
import com.landelio.client.R;

@RunWith(RobolectricTestRunner.class)
public class NewsCenterActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	private static SharedPreferences person() {
		// Opens the same preferences file the screen writes isNewsV to.
		return MyApplication.getInstance().getSharedPreferences("person", Context.MODE_PRIVATE);
	}

	/** Rows the list shows (header and footer rows left out). */
	private static int rows(XListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void pullDown(XListView list) {
		// Synthesises a drag: down at y 10, nine moves from 60 to 460 in steps of 50, then up at
		// 460, a 450-pixel pull from the top. All events share the time t.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 460; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 460, 0));
	}

	@Test
	public void pagedMessagesLoadMoreAndRefresh() {
		Account me = server.loggedIn("13800000501");	// holds the welcome message
		for (int i = 1; i <= 10; i++) server.backend().profile.pushMessage(me.userid, "通知" + i, "内容" + i);
		// Set to true first, so the false read below proves that opening the screen cleared it.
		person().edit().putBoolean("isNewsV", true).commit();

		NewsCenterActivity a = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
		XListView list = (XListView) a.findViewById(R.id.lv_news);
		// The welcome message plus ten pushed make 11, so the first page holds ten.
		server.idleUntil(() -> rows(list) == 10);
		assertFalse(person().getBoolean("isNewsV", true));
		// The newest message comes first: the first row after the header is the tenth one pushed.
		View first = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("通知10", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("内容10", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());

		list.findViewById(R.id.xlistview_footer_hint_textview).performClick();	// load more
		// The second page holds the one message left, the welcome message.
		server.idleUntil(() -> rows(list) == 11);
		server.backend().profile.pushMessage(me.userid, "新通知", "刚到");
		pullDown(list);
		// Refresh replaces both pages with a fresh first page of ten, headed by the message pushed
		// last.
		server.idleUntil(() -> rows(list) == 10
				&& "新通知".equals(((NewsEntity) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle()));
	}

	@Test
	public void emptyCentreShowsTheBlankView() {
		Account me = server.loggedIn("13800000502");
		// Clearing removes the welcome message too, so the centre holds none.
		server.backend().profile.clearMessages(me.userid);
		NewsCenterActivity a = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
		server.idleUntil(() -> a.findViewById(R.id.lv_blank).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.lv_news).getVisibility());
		assertFalse(ShadowToast.showedToast("获取失败"));	// toasts of other screens left running may show
	}

	@Test
	public void loadingPastTheLastPageIsNoFailure() {
		Account me = server.loggedIn("13800000503");
		// With the welcome message, nine more make exactly one full page of ten, so load more asks
		// for a page that comes back empty.
		for (int i = 1; i <= 9; i++) server.backend().profile.pushMessage(me.userid, "通知" + i, "内容" + i);
		NewsCenterActivity a = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
		XListView list = (XListView) a.findViewById(R.id.lv_news);
		server.idleUntil(() -> rows(list) == 10);
		View more = list.findViewById(R.id.xlistview_footer_hint_textview);
		more.performClick();
		// The empty page hides the footer's hint and keeps the ten rows.
		server.idleUntil(() -> more.getVisibility() == View.GONE);
		assertEquals(10, rows(list));
		assertFalse(ShadowToast.showedToast("获取失败"));	// toasts of other screens left running may show
	}
}
