/*
 * Tests the login screen. It covers the local checks made before any request, the agreement link,
 * a password the server refuses, and a success that stores the token and user id in MyApplication
 * and opens MainActivity. logIn fills both fields and clicks login. toastAfter wraps it with a
 * toast reset, so the text it returns belongs to that click. Each test sets the login field before
 * it uses either helper.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	private LoginActivity login;

	private void logIn(String phone, String password) {
		((EditText) login.findViewById(R.id.phone_nb)).setText(phone);
		((EditText) login.findViewById(R.id.passw)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
	}

	private String toastAfter(String phone, String password) {
		// After the reset, a click that shows no toast returns null instead of an earlier toast's
		// text.
		ShadowToast.reset();
		logIn(phone, password);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void refusedInputsSayWhy() {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The four cases are checked in order: empty account, empty password, a five-character
		// password, then the agreement not accepted.
		assertEquals("请输入账号！", toastAfter("", "secret1"));
		assertEquals("请输入密码！", toastAfter("13800000021", ""));
		assertEquals("密码有误！", toastAfter("13800000021", "12345"));
		// After this click the agreement counts as not accepted, so otherwise valid input is
		// refused for it.
		login.findViewById(R.id.iv_agree).performClick();
		assertEquals("需要同意责任约定！", toastAfter("13800000021", "secret1"));
		// None of the refused attempts reached the login endpoint.
		assertFalse(server.backend().calls().contains("/login!login.do"));
	}

	@Test
	public void agreementTextOpens() {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_agressment).performClick();
		assertEquals(LoginAgreementActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		server.backend().register("13800000022", "secret1");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn("13800000022", "wrong12");
		server.idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login opens no screen and leaves the app logged out.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(MyApplication.getInstance().isLogin());
	}

	@Test
	public void loginSavesTheUserAndOpensTheHome() {
		server.backend().register("13800000023", "secret1");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn("13800000023", "secret1");
		server.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Account account = server.backend().account("13800000023");
		assertTrue(MyApplication.getInstance().isLogin());
		// The app now holds exactly the token and user id that the backend issued to this account.
		assertEquals(account.tokenId, MyApplication.getInstance().getTokenId());
		assertEquals(account.userid, MyApplication.getInstance().getUserid());

		// the account is kept for the next time the screen opens
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With the account saved, a fresh login screen goes straight to MainActivity during setup
		// and still shows the saved phone number.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000023", ((EditText) login.findViewById(R.id.phone_nb)).getText().toString());
	}
}
