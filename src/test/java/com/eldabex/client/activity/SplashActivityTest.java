/*
 * Robolectric tests cover the splash flow. On first run the splash goes to the guide and then to
 * login; a logged-in start shows a pop-up ad with a countdown before the home screen. Time is
 * moved by idling the main looper for set durations with wait(), and next() reports which activity
 * the splash started, or null. startLoggedInWithAd holds animation frames while the activity is
 * only created, lets the ad fetch finish, then releases the frames and polls until the ad is
 * visible; both ad tests start from that state.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.landelio.client.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	private final MyApplication app = MyApplication.getInstance();

	private SharedPreferences person() {
		return app.getSharedPreferences("person", Context.MODE_PRIVATE);
	}

	/**
	 * Advances the main looper's clock by millis and runs everything due by then, which is how the
	 * activity's delayed posts and timers fire.
	 */
	private static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Consumes the next started activity, so a second call returns the one after it; null means
	 * none has started yet.
	 */
	private static String next(SplashActivity splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheGuideOnceThenTheLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		wait(1100);
		// After 1100 ms the first run has moved to the guide.
		assertEquals(GuideActivity.class.getName(), next(splash));
		// isFirstIn is read with a default of true, so false here proves the splash wrote it.
		assertFalse(person().getBoolean("isFirstIn", true));

		// The guide is built directly rather than from the splash's intent.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.bt_guide_start).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// A second splash on the same preferences skips the guide.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		wait(1100);
		assertEquals(LoginActivity.class.getName(), next(splash));
	}

	/**
	 * Logged in: the pop-up ad is fetched and its image saved while the clock stands still (the
	 * fade has not ended yet); the carousel ads are kept for the home tab. Then time runs: the fade
	 * ends and the ad shows with its countdown.
	 */
	private SplashActivity startLoggedInWithAd() {
		// Marks the first run as done, so the splash does not go to the guide.
		person().edit().putBoolean("isFirstIn", false).commit();
		server.loggedIn("13800000011");
		// With Choreographer frames paused, the fade cannot end, so the ad fetched during create
		// is not shown yet.
		ShadowChoreographer.setPaused(true);
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		SplashActivity splash = controller.get();
		// Waits until the ad was read into the adEntity field and the adinfo preferences hold
		// three entries.
		server.idleUntil(() -> ReflectionHelpers.getField(splash, "adEntity") != null
				&& app.getSharedPreferences("adinfo", 0).getAll().size() == 3);
		// adinfo maps an ad id to its image URL.
		assertEquals("http://203.0.113.10/img/ad2101.png", app.getSharedPreferences("adinfo", 0).getString("2101", null));
		ShadowChoreographer.setPaused(false);
		controller.start().resume().visible();
		// Polls in 10 ms steps for up to 1.5 s until the ad row is visible.
		for (int t = 0; t < 1500 && splash.findViewById(R.id.ll_ad).getVisibility() != View.VISIBLE; t += 10)
			wait(10);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_ad).getVisibility());
		// While the ad is shown, no next activity has started.
		assertEquals(null, next(splash));
		return splash;
	}

	@Test
	public void cachedAdCountsDownThenOpensTheHome() {
		SplashActivity splash = startLoggedInWithAd();
		TextView count = (TextView) splash.findViewById(R.id.textView);
		List<String> seen = new ArrayList<>();
		String next = null;
		// Records each new countdown text, skipping repeats, for up to 5 s or until an activity
		// starts.
		for (int t = 0; t < 5000 && next == null; t += 10) {
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(count.getText().toString()))
				seen.add(count.getText().toString());
			wait(10);
			next = next(splash);
		}
		// The counter shows only "3" and then "2" before the home screen opens.
		assertEquals(Arrays.asList("3", "2"), seen);
		assertEquals(MainActivity.class.getName(), next);
	}

	@Test
	public void tapOnTheAdOpensItsPage() {
		SplashActivity splash = startLoggedInWithAd();
		splash.findViewById(R.id.iv_welcome).performClick();
		Intent ad = shadowOf(splash).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
		// The ad's page link is passed in the "des" extra.
		assertEquals("http://203.0.113.10/ad/2001.html", ad.getStringExtra("des"));
		wait(3000);
		// Three seconds after the tap nothing else has started, so the countdown does not also
		// open the home screen.
		assertEquals(null, next(splash));
	}
}
