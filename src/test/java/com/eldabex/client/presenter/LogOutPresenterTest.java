/*
 * Robolectric test of how the app handles a session the backend no longer knows. The account logs
 * in again on the backend, and a news screen's request is then rejected. The app logs out once,
 * clears its login state and opens the login screen. Next, with LoginActivity reported at the top
 * of the running task, a second screen gets the same answer. That must start nothing and send no
 * second logout request. Logouts are counted from the call paths the backend records.
 */
package com.eldabex.client.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.eldabex.client.activity.LoginActivity;
import com.eldabex.client.activity.NewsCenterActivity;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogOutPresenterTest {
	@Rule
	public final BackendRule server = new BackendRule();

	private long logouts() {
		// Counts how many times the backend received the logout path.
		return server.backend().calls().stream().filter("/login!logout.do"::equals).count();
	}

	@Test
	public void expiredTokenLeadsToOneLoginScreen() {
		server.loggedIn("13800000071");
		server.backend().logIn("13800000071");	// logged in elsewhere: the app's token is no longer known

		NewsCenterActivity news = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
		// Waits for the started screen and for the backend to settle, so that the logout request
		// has been counted.
		server.idleUntil(() -> shadowOf(news).peekNextStartedActivity() != null && BackendRule.settled());
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(MyApplication.getInstance().isLogin());
		assertNull(MyApplication.getInstance().getUserid());
		assertEquals(1, logouts());

		// the login screen is now on top; another screen's answer 120 opens no second one
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(news, LoginActivity.class);
		ActivityManager am = (ActivityManager) news.getSystemService(Context.ACTIVITY_SERVICE);
		// Makes the shadow ActivityManager report LoginActivity at the top of the running task.
		shadowOf(am).setTasks(Collections.singletonList(task));
		// The call count before the second screen lets the wait see that its request went out and
		// was answered.
		int calls = server.backend().calls().size();
		NewsCenterActivity again = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
		server.idleUntil(() -> server.backend().calls().size() > calls && BackendRule.settled());	// answered and handled
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(1, logouts());
	}
}
