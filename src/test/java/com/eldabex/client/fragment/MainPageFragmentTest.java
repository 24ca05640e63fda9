/*
 * Robolectric tests cover the home tab. Carousel ads saved by the splash and refreshed from the
 * server open the ad page, and the unread dot and four entry rows behave as expected. Each
 * MainActivity is built with MainActivityTest.timerHeld and kept in mains for the @After check.
 */
package com.eldabex.client.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.eldabex.client.activity.AdActivity;
import com.eldabex.client.activity.MainActivity;
import com.eldabex.client.activity.MainActivityTest;
import com.eldabex.client.activity.NewsCenterActivity;
import com.eldabex.client.activity.OutTimeOrderActivity;
import com.eldabex.client.activity.PlanOrderActivity;
import com.eldabex.client.activity.RedBagActivity;
import com.landelio.client.R;

@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Every MainActivity built in a test is added here so allPagesKept checks it afterwards.
	 */
	private final List<MainActivity> mains = new ArrayList<>();

	/** MainActivity keeps all four pages 2 s after it starts (a timer); that happens in this test, after its checks. */
	@After
	public void allPagesKept() {
		for (MainActivity m : mains)
			MainActivityTest.pagesKept(m);
	}

	@Test
	public void carouselFromTheSplashOpensTheAdsPage() {
		server.loggedIn("13800000201");
		// what SplashActivity saved from getCarouselAd: adid -> adlogo
		MyApplication.getInstance().getSharedPreferences("adinfo", Context.MODE_PRIVATE).edit()
				.putString("2101", "http://203.0.113.10/img/ad2101.png")
				.putString("2102", "http://203.0.113.10/img/ad2102.png").commit();
		MainActivity main = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get();
		mains.add(main);
		ViewPager ads = (ViewPager) main.findViewById(R.id.vp_ad);
		server.idleUntil(() -> ads.getAdapter().getCount() == 3);	// the links come with the fresh list
		// Once the list has arrived, the carousel is shown.
		assertEquals(View.VISIBLE, ads.getVisibility());

		// The first page is ad 2101, whose click starts AdActivity with the ad's page link in
		// "des".
		ads.getChildAt(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://203.0.113.10/ad/2101.html", next.getStringExtra("des"));
	}

	@Test
	public void unreadDotAndEntriesOpenTheirScreens() {
		server.loggedIn("13800000202");
		MainActivity main = MainActivityTest.timerHeld(Robolectric.buildActivity(MainActivity.class)).setup().get();
		mains.add(main);
		View dot = main.findViewById(R.id.view_news_point);
		// Without a push, the dot starts hidden.
		assertEquals(View.GONE, dot.getVisibility());
		MainPageFragment.setViewVisible();	// a push arrived (JPushReceiver)
		assertEquals(View.VISIBLE, dot.getVisibility());

		// Parallel arrays pair each entry's view id with the screen it must open.
		int[] entries = {R.id.ll_news, R.id.tv_plan_order, R.id.tv_outtime_order, R.id.tv_red_bag};
		Class<?>[] screens = {NewsCenterActivity.class, PlanOrderActivity.class, OutTimeOrderActivity.class,
				RedBagActivity.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// Idling runs anything the click posted, and getNextStartedActivity consumes the
			// start, so each round sees only its own screen.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
