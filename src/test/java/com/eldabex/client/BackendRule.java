package com.eldabex.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import backend.Account;
import backend.Backend;

import com.eldabex.client.Entity.UserEntity;
import com.lidroid.xutils.HttpUtils;

/**
 * Starts the backend stand-in for a test on a free loopback port and sends every HTTP request of
 * the app to it through the JVM's proxy settings, whatever host the app's URLs name.
 */
public class BackendRule extends ExternalResource {
	private Backend backend;

	@Override
	protected void before() {
		backend = Backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@Override
	protected void after() {
		idleUntil(BackendRule::settled);	// no answer of this test's requests is left for the next test
		backend.stop();
	}

	public Backend backend() {
		return backend;
	}

	/** A registered account that has logged in: its login answer saved by the app as LoginPresenter does. */
	public Account loggedIn(String phone) {
		backend.register(phone, "secret1");
		Account account = backend.logIn(phone);
		UserEntity user = new UserEntity();
		user.setTokenId(account.tokenId);
		user.setUsername(account.username);
		user.setUserid(account.userid);
		user.setAccount(account.account);
		user.setSessionID(account.sessionID);
		user.setSettlement(account.settlement);
		user.setAppointdriver(account.appointdriver);
		MyApplication.getInstance().saveUserData(user);
		return account;
	}

	/** No request of the app is out and every answer has been handled on the main looper. */
	public static boolean settled() {
		if (!HttpUtils.idleForTest())
			return false;
		shadowOf(Looper.getMainLooper()).idle();
		return HttpUtils.idleForTest();
	}

	/** Runs the main looper until the condition holds: the app's requests are answered on a worker thread. */
	public void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
