/*
 * Robolectric tests cover how the app reacts to push broadcasts. A custom message or a
 * notification sets the unread flag isNewsV, and a custom message also shows the red dots and
 * posts a notification. An opened notification leads to main plus the messages, to login, or to
 * the splash, depending on login state and on whether the app's task is running. push() sends the
 * broadcast to the app's package and drains the main looper, so its effects can be checked right
 * after. appRunning sets the task list that ActivityManager reports.
 */
package com.eldabex.client.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager;

import cn.jpush.android.api.JPushInterface;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.eldabex.client.activity.LoginActivity;
import com.eldabex.client.activity.MainActivity;
import com.eldabex.client.activity.MainActivityTest;
import com.eldabex.client.activity.NewsCenterActivity;
import com.eldabex.client.activity.SplashActivity;
import com.landelio.client.R;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
	@Rule
	public final BackendRule server = new BackendRule();

	private final MyApplication app = MyApplication.getInstance();
	private final List<MainActivity> mains = new ArrayList<>();

	/** MainActivity keeps all four pages 2 s after it starts (a timer); that happens in this test, after its checks. */
	@After
	public void allPagesKept() {
		for (MainActivity m : mains)
			MainActivityTest.pagesKept(m);
	}

	/** What the push service sends the app: a broadcast to its package. */
	private void push(String action, String title, String message) {
		// Carries the title, the message, an empty JSON object as extra data and notification id
		// 7.
		Intent intent = new Intent(action).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{}").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		app.sendBroadcast(intent);
		// The broadcast is delivered on the main looper, so idling runs the receiver before push
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean unread() {
		// isNewsV in the "person" preferences defaults to false, so true means the receiver wrote
		// it.
		return app.getSharedPreferences("person", Context.MODE_PRIVATE).getBoolean("isNewsV", false);
	}

	/** The app's task is in the foreground (or not), as ActivityManager reports it. */
	private void appRunning(boolean running) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// One task whose base and top activity are MainActivity stands for the app running; an
		// empty list stands for it not running.
		task.baseActivity = task.topActivity = new ComponentName(app, MainActivity.class);
		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		am.setTasks(running ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
	}

	private String nextStarted() {
		// Reads from the application's shadow, where the receiver's starts are recorded. It throws
		// a NullPointerException if nothing was started.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void customMessageMarksUnreadShowsDotsAndNotifies() {
		server.loggedIn("13800000701");
		MainActivity main = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get();
		mains.add(main);
		main.findViewById(R.id.tab_rb_d).performClick();	// both tabs with a dot are built
		// Drains the looper so the tab is built before the push arrives.
		shadowOf(Looper.getMainLooper()).idle();

		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "订单已接单", "司机已接单，请留意");
		assertTrue(unread());
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_news_point).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.view_red_point).getVisibility());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification posted carries the pushed title and message.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("订单已接单", shadowOf(n).getContentTitle().toString());
		assertEquals("司机已接单，请留意", shadowOf(n).getContentText().toString());
		// Tapping the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void notificationReceivedMarksUnread() {
		server.loggedIn("13800000702");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "通知", "内容");
		assertTrue(unread());
	}

	@Test
	public void openedNotificationOpensMainAndTheMessages() {
		server.loggedIn("13800000703");
		mains.add(MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get());
		// Drops the starts recorded while MainActivity was built, so the two reads below are only
		// the receiver's.
		shadowOf(app).clearNextStartedActivities();
		appRunning(true);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "通知", "内容");
		String[] started = {nextStarted(), nextStarted()};
		// The two starts are sorted by class name, so the test does not depend on their order.
		Arrays.sort(started);
		assertEquals(MainActivity.class.getName(), started[0]);
		assertEquals(NewsCenterActivity.class.getName(), started[1]);
	}

	@Test
	public void openedNotificationWhenLoggedOutOpensLogin() {
		// No account is logged in for this test.
		assertFalse(app.isLogin());
		appRunning(true);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "通知", "内容");
		assertEquals(LoginActivity.class.getName(), nextStarted());
	}

	@Test
	public void openedNotificationStartsTheAppWhenItIsNotRunning() {
		server.loggedIn("13800000705");
		// With no running task, an opened notification starts the app from the splash.
		appRunning(false);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "通知", "内容");
		assertEquals(SplashActivity.class.getName(), nextStarted());
	}
}
