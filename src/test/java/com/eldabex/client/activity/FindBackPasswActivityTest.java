/*
 * Drives the password-reset screen against the rule's backend and checks the result.
 * openAndGetCode reaches the screen through the login screen's link, asks for an SMS code and
 * fills every field. Each test then submits or changes a field and checks what follows. logIn
 * builds a fresh login screen and reports either the class of the screen it opens or its latest
 * toast, so one helper checks both a success and a refusal. The field find is set only by
 * openAndGetCode, so type must not run before it.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.eldabex.client.BackendRule;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindBackPasswActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	private FindBackPasswActivity find;

	/**
	 * Works on find, so openAndGetCode must have run first; the cast assumes the id names an
	 * EditText.
	 */
	private void type(int id, String text) {
		((EditText) find.findViewById(id)).setText(text);
	}

	/** Login → "forgot password"; the phone asks for its code. */
	private void openAndGetCode(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.to_forgetpassword).performClick();
		// The intent that the login click started builds the reset screen, so the screen gets
		// whatever extras login put on it.
		find = Robolectric.buildActivity(FindBackPasswActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(R.id.edt_regist_phonenum, phone);
		find.findViewById(R.id.btn_regist_getyanzhengma).performClick();
		// Waits for the code-sent toast, so the backend has issued a code before smsCode reads it
		// for the same phone.
		server.idleUntil(() -> "验证码已发送，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.edt_regist_yanzhengma, server.backend().smsCode(phone));
		type(R.id.et_input_ps, "newpass1");
		type(R.id.et_suer_ps, "newpass1");
	}

	/** What the login screen shows for this password: the next screen, or the toast. */
	private String logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_nb)).setText(phone);
		((EditText) login.findViewById(R.id.passw)).setText(password);
		// Clears earlier toasts, so the wait below ends on this login's answer and not on a stale
		// one.
		ShadowToast.reset();
		login.findViewById(R.id.bt_login).performClick();
		server.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		// An opened screen wins over the toast: a success returns the class name even if a toast
		// was also shown.
		return next != null ? next.getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() {
		server.backend().register("13800000041", "oldpass1");
		openAndGetCode("13800000041");
		find.findViewById(R.id.postsp).performClick();
		// The reset screen finishing marks the server's answer as arrived; it must then have
		// opened the login screen.
		server.idleUntil(() -> find.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());

		assertEquals("用户名或密码错误", logIn("13800000041", "oldpass1"));
		assertEquals(MainActivity.class.getName(), logIn("13800000041", "newpass1"));
	}

	@Test
	public void fieldsAreSentAsTheyWereChecked() {
		server.backend().register("13800000044", "oldpass1");
		openAndGetCode("13800000044");
		// The code is retyped with a trailing space; the later login with newpass1 succeeding
		// shows the reset still went through.
		type(R.id.edt_regist_yanzhengma, server.backend().smsCode("13800000044") + " ");	// a space typed after the code
		find.findViewById(R.id.postsp).performClick();
		server.idleUntil(() -> find.isFinishing());
		assertEquals(MainActivity.class.getName(), logIn("13800000044", "newpass1"));
	}

	@Test
	public void phoneChangedAfterTheCodeIsRefused() {
		server.backend().register("13800000042", "oldpass1");
		openAndGetCode("13800000042");
		type(R.id.edt_regist_phonenum, "13800000043");
		find.findViewById(R.id.postsp).performClick();
		assertEquals("手机号码改变，请重新获取验证码", ShadowToast.getTextOfLatestToast());
		// The refusal comes before any request: the reset endpoint never appears in the backend's
		// calls.
		assertFalse(server.backend().calls().contains("/login!reSetpwd.do"));
	}
}
