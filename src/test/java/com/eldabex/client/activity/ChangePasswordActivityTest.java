/*
 * Tests the change-password screen as reached from settings. open() builds it from the intent
 * SettingActivity starts. enter() fills the three fields, clears the last dialog and taps sure,
 * and confirm() presses the positive button of the dialog that appears. A successful change is
 * checked on the backend's account, the dropped token and the app's login state.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Set by open(); each test must call open() before enter() or confirm().
	 */
	private ChangePasswordActivity change;

	/** Settings → "change password". */
	private void open() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.ll_personal_changePassword).performClick();
		// Building from the intent SettingActivity started checks that the settings row leads to
		// this screen, with whatever extras it passes.
		change = Robolectric.buildActivity(ChangePasswordActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
	}

	private void enter(String old, String password, String again) {
		((EditText) change.findViewById(R.id.et_oldpassword)).setText(old);
		((EditText) change.findViewById(R.id.et_password)).setText(password);
		((EditText) change.findViewById(R.id.et_rpassword)).setText(again);
		// After the reset, getLatestAlertDialog returns null unless this click opens a dialog,
		// which the refused-input test relies on.
		ShadowAlertDialog.reset();
		change.findViewById(R.id.ll_sure).performClick();
	}

	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void changedPasswordLogsOutToTheLoginScreen() {
		Account account = server.loggedIn("13800000051");
		String token = account.tokenId;
		open();
		enter("secret1", "newpass1", "newpass1");
		confirm();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns it.
		server.idleUntil(() -> shadowOf(change).peekNextStartedActivity() != null);

		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(change).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(change.isFinishing());
		// The account is the backend's own object, so its password field shows the change, and the
		// old token no longer names a user.
		assertEquals("newpass1", account.password);
		assertNull(server.backend().user(token));
		assertFalse(MyApplication.getInstance().isLogin());
	}

	@Test
	public void refusedInputsSayWhyAndAskNothing() {
		server.loggedIn("13800000052");
		open();
		enter("", "newpass1", "newpass1");
		assertEquals("请输入旧密码！", ShadowToast.getTextOfLatestToast());
		// "newpa" has 5 characters and "newpass1234567" has 14, just outside each end of the 6-12
		// range.
		enter("secret1", "newpa", "newpa");
		assertEquals("请输入6-12位密码！", ShadowToast.getTextOfLatestToast());
		enter("secret1", "newpass1234567", "newpass1234567");
		assertEquals("请输入6-12位密码！", ShadowToast.getTextOfLatestToast());
		enter("secret1", "newpass1", "newpass2");
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		// None of the refused inputs opened the confirm dialog or sent a request to modifyPwd.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(server.backend().calls().contains("/login!modifyPwd.do"));
	}

	@Test
	public void wrongOldPasswordShowsTheServersMessage() {
		Account account = server.loggedIn("13800000053");
		open();
		enter("wrong12", "newpass1", "newpass1");
		confirm();
		// This toast text comes from the backend's answer, so the wait ends only once the
		// rejection was handled; the screen must then stay open with the old password.
		server.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		assertEquals("secret1", account.password);
		assertTrue(MyApplication.getInstance().isLogin());
	}
}
