/*
 * Tests MainActivity: tab switching, JPush alias and tags, chat login, activity results reaching
 * the personal tab, the first-run help and exit by pressing back twice. start builds each activity
 * with its 2 s timer held and records it in mains. After each test, allPagesKept runs pagesKept on
 * every recorded activity, doing the timer's work and checking the pager's offscreen limit.
 * freshServices resets the JPush and JMessageClient test state before each test, so aliases, tags
 * and registrations don't carry over. timerHeld and pagesKept are public and static, and other
 * tests build MainActivity through them.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Account;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.eldabex.client.BackendRule;
import com.landelio.client.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Before
	public void freshServices() {
		JPushInterface.resetForTest();
		JMessageClient.resetForTest();
	}

	/**
	 * Every MainActivity a test starts, so the after-test check reaches each one.
	 */
	private final List<MainActivity> mains = new ArrayList<>();

	private MainActivity start() {
		MainActivity main = timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get();
		mains.add(main);
		return main;
	}

	/** MainActivity keeps all four pages 2 s after it starts (a timer); that happens in this test, after its checks. */
	@After
	public void allPagesKept() {
		for (MainActivity m : mains)
			pagesKept(m);
	}

	/**
	 * MainActivity, before it is created, with its wall-clock timer (all four pages kept 2 s after
	 * the start) held back: a test acts in the first 2 s whatever the machine's speed, and no timer
	 * reaches a later test. pagesKept does what the timer would.
	 */
	public static ActivityController<MainActivity> timerHeld(ActivityController<MainActivity> main) {
		// The controller's get() returns the instance before create(), so the no-op task is in
		// place before onCreate schedules it, and the timer then does nothing.
		main.get().task = new TimerTask() {
			@Override
			public void run() {
			}
		};
		return main;
	}

	/** What the held timer does when its 2 s are up: message 1 to MainActivity, all four pages kept. */
	public static void pagesKept(MainActivity main) {
		// Message 1 is what the timer would send; idling lets the handler run before the offscreen
		// limit is read.
		main.myHandler.sendEmptyMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_viewpager)).getOffscreenPageLimit());
	}

	@Test
	public void tabsSwitchPagesPushIsTaggedAndChatLogsIn() {
		Account me = server.loggedIn("13800000101");
		MainActivity main = start();
		// Chat login counts as done once the chat client reports a user whose nickname is the
		// account.
		server.idleUntil(() -> JMessageClient.getMyInfo() != null && me.account.equals(JMessageClient.getMyInfo().getNickname()));

		assertEquals(me.account, JMessageClient.getMyInfo().getUserName());
		assertEquals(me.account, JPushInterface.getAliasForTest());
		// The push service must hold exactly these two tags: the account and client.
		assertEquals(new LinkedHashSet<>(Arrays.asList(me.account, "client")), JPushInterface.getTagsForTest());
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_viewpager);
		// the orders page (a pager of its own) is dropped on the way home and built again at the end
		int[] tabs = {R.id.tab_rb_d, R.id.tab_rb_c, R.id.tab_rb_b, R.id.tab_rb_a, R.id.tab_rb_c};
		int[] pages = {3, 2, 1, 0, 2};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pages[i], pager.getCurrentItem());
		}
	}

	@Test
	public void aliasIsSentAgainAMinuteAfterATimeout() {
		Account me = server.loggedIn("13800000102");
		// The next JPush call fails with code 6002, so after the first idle no alias is set.
		JPushInterface.failNextForTest(6002);
		start();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(JPushInterface.getAliasForTest());

		// 61 s, one second past the minute, lets the delayed retry run and set the alias.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(me.account, JPushInterface.getAliasForTest());
	}

	@Test
	public void chatAccountKnownFromBeforeOnlyLogsIn() {
		Account me = server.loggedIn("13800000103");
		JMessageClient.register(me.account, "aaaaaa", null);
		start();
		server.idleUntil(() -> JMessageClient.getMyInfo() != null && me.account.equals(JMessageClient.getMyInfo().getNickname()));
		// The count stays at 1: MainActivity logged in with the existing chat account and did not
		// register it again.
		assertEquals(1, JMessageClient.registrationsForTest());	// the test's own
	}

	@Test
	public void chatOfTheAccountBeforeIsLeftForThisOne() {
		// Sets up a chat session for a different account, which MainActivity must leave for the
		// logged-in one.
		JMessageClient.register("13800000104", "aaaaaa", null);
		JMessageClient.login("13800000104", "aaaaaa", null);
		Account me = server.loggedIn("13800000105");
		JMessageClient.register(me.account, "aaaaaa", null);
		start();
		// No null check is needed here because the earlier chat login already left a user in
		// place.
		server.idleUntil(() -> me.account.equals(JMessageClient.getMyInfo().getNickname()));
		assertEquals(me.account, JMessageClient.getMyInfo().getUserName());
	}

	@Test
	public void activityResultReachesThePersonalTabOnScreen() {
		server.loggedIn("13800000104");
		MainActivity main = start();
		main.findViewById(R.id.tab_rb_d).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.iv_person).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// In the photo chooser dialog, the gallery button must start a GET_CONTENT request for a
		// result.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_headphoto_pic).performClick();	// the chooser: gallery
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

		// Feeding the picked image back as RESULT_OK must make the screen start a crop request on
		// the same URI, showing the result reached the personal tab.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/external/images/media/7", crop.getData().toString());
	}

	@Test
	public void helpShowsOnTheFirstStartOnlyInTwoSteps() {
		server.loggedIn("13800000106");
		MainActivity main = start();
		View setting = main.findViewById(R.id.rl_help_setting), my = main.findViewById(R.id.rl_help_my);
		assertEquals(View.VISIBLE, setting.getVisibility());
		setting.performClick();
		assertEquals(View.GONE, setting.getVisibility());
		assertEquals(View.VISIBLE, my.getVisibility());
		my.performClick();
		assertEquals(View.GONE, my.getVisibility());
		// A second start keeps the help hidden, so the dismissal on the first run is remembered;
		// this activity is also recorded in mains.
		assertEquals(View.GONE, start().findViewById(R.id.rl_help_setting).getVisibility());
	}

	@Test
	public void backTwiceExits() {
		server.loggedIn("13800000105");
		MainActivity main = start();
		// No time passes between the two presses: the first only shows the toast and the second
		// finishes the activity.
		main.onBackPressed();
		assertEquals("再次按返回键将退出本程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
