/*
 * Drives PersonalToShareActivity under Robolectric against the BackendRule backend, checking the
 * title, link and invite code it shows for each "status" extra. Each test logs an account in and
 * opens the screen through open. It then waits on the backend until the link field is filled or
 * the dialog closes, and presses share. share reads the chooser intent Robolectric recorded and
 * returns the text that would be sent.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

import com.eldabex.client.BackendRule;
import com.eldabex.client.OrderSetup;
import com.eldabex.client.MyApplication;
import com.landelio.client.R;

@RunWith(RobolectricTestRunner.class)
public class PersonalToShareActivityTest {
	/**
	 * JUnit builds a new test object for each test method, so each test gets its own rule instance
	 * for login, waiting and reading stored state.
	 */
	@Rule
	public final BackendRule server = new BackendRule();

	private static PersonalToShareActivity open(String status, String ddid) {
		Intent intent = new Intent(MyApplication.getInstance(), PersonalToShareActivity.class)
				.putExtra("status", status);
		// The "ddid" extra is added only when one is given, so the invite case opens with the
		// status alone.
		if (ddid != null) intent.putExtra("ddid", ddid);
		// setup() runs the activity through create, start and resume, so its load request has
		// already been issued when the instance is returned.
		return Robolectric.buildActivity(PersonalToShareActivity.class, intent).setup().get();
	}

	private static String text(PersonalToShareActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The share button: the link goes to the system share sheet. */
	private static String share(PersonalToShareActivity a) {
		a.findViewById(R.id.bt_share).performClick();
		// Takes the intent recorded by the click; the last test relies on this returning null when
		// nothing was started.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The real send intent travels inside the chooser as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void inviteFromThePersonalTab() {
		Account me = server.loggedIn("13800000601");
		PersonalToShareActivity a = open("2", null);
		server.idleUntil(() -> !text(a, R.id.tv_share_url).isEmpty());
		assertEquals("推荐有奖", text(a, R.id.tv_title));
		// The link ends with "YQ" plus the user id, the same value the invite-code line shows
		// below.
		String link = "http://203.0.113.10/secreq/invite!inviteCust.do?invitecode=YQ" + me.userid;
		assertEquals(link, text(a, R.id.tv_share_url));
		assertEquals("我的邀请码：YQ" + me.userid, text(a, R.id.tv_invite_code));
		assertEquals(a.getString(R.string.app_name) + "：" + link, share(a));
	}

	@Test
	public void couponShareForAnOrder() {
		Account me = server.loggedIn("13800000602");
		String ddid = OrderSetup.sendAsTheForm(server, "1", "no");
		PersonalToShareActivity a = open("1", ddid);
		server.idleUntil(() -> !text(a, R.id.tv_share_url).isEmpty());
		assertEquals("分享得优惠券", text(a, R.id.tv_title));
		String link = text(a, R.id.tv_share_url);
		String prefix = "http://203.0.113.10/secreq/share!toShareCoupon.do?invitecode=YQ" + me.userid + "&shareid=";
		// The share id after the prefix is chosen by the backend, so only the prefix is compared
		// exactly.
		assertEquals(prefix, link.substring(0, prefix.length()));
		// Maps the share id back through the backend, proving the link points at the order just
		// sent.
		assertEquals(ddid, server.backend().profile.sharedOrder(link.substring(prefix.length())));
		assertEquals(a.getString(R.string.app_name) + "：" + link, share(a));
	}

	@Test
	public void unknownOrderGivesNoLinkToShare() {
		server.loggedIn("13800000603");
		PersonalToShareActivity a = open("1", "DD999");
		// The latest dialog closing is the cue that the answer for the unknown order has been
		// handled.
		server.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());	// the refusal has arrived
		a.findViewById(R.id.bt_share).performClick();
		assertEquals("还没有取到分享链接", ShadowToast.getTextOfLatestToast());
		// Besides the toast, the click started nothing, so no chooser was shown.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
