/*
 * Tests registration in RegistsActivity, opened from LoginActivity for a result with request code
 * 1. openAndGetCode walks to the form and requests a code, waiting for the sent toast. fill types
 * the code, read from the backend, and the two passwords. The result handed back to LoginActivity
 * fills its phone field. The last test builds the form alone to check that bad input is answered
 * with toasts and never reaches the backend.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.eldabex.client.BackendRule;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Account;

@RunWith(RobolectricTestRunner.class)
public class RegistsActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Both are set by openAndGetCode; refusedInputsSayWhy sets only regist, which is all type
	 * needs.
	 */
	private LoginActivity login;
	private RegistsActivity regist;

	/** Login → "register": the form opens for a result; the phone asks for its code. */
	private void openAndGetCode(String phone) {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.to_regist).performClick();
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		regist = Robolectric.buildActivity(RegistsActivity.class, started.intent).setup().get();
		type(R.id.edt_regist_phonenum, phone);
		regist.findViewById(R.id.btn_regist_getyanzhengma).performClick();
		server.idleUntil(() -> "验证码已发送，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
	}

	private void type(int id, String text) {
		((EditText) regist.findViewById(id)).setText(text);
	}

	private void fill(String code, String password, String again) {
		type(R.id.edt_regist_yanzhengma, code);
		type(R.id.et_input_ps, password);
		type(R.id.et_suer_ps, again);
	}

	@Test
	public void registeredAccountIsFilledInOnTheLoginScreen() {
		openAndGetCode("13800000031");
		Button getCode = (Button) regist.findViewById(R.id.btn_regist_getyanzhengma);
		// After a code request the button stops taking clicks and its text counts down, ending in
		// the seconds character.
		assertFalse(getCode.isClickable());
		assertTrue(getCode.getText().toString().endsWith("秒"));

		// The code is taken from the backend for this phone, so the test types the same code the
		// user would receive.
		fill(server.backend().smsCode("13800000031"), "secret1", "secret1");
		type(R.id.et_tjr_phoneNum, "13900000001");
		regist.findViewById(R.id.btn_regist_next).performClick();
		// The form finishes only once the backend has accepted the registration.
		server.idleUntil(() -> regist.isFinishing());

		Account account = server.backend().account("13800000031");
		assertEquals("secret1", account.password);
		assertEquals("13900000001", account.salesman);
		Intent result = shadowOf(regist).getResultIntent();
		assertEquals(1, shadowOf(regist).getResultCode());
		// Delivers the form's result to the login screen with request code 1, as if the form had
		// returned.
		shadowOf(login).receiveResult(new Intent(login, RegistsActivity.class), 1, result);
		assertEquals("13800000031", ((EditText) login.findViewById(R.id.phone_nb)).getText().toString());
	}

	@Test
	public void wrongCodeIsRefusedWithTheServersMessage() {
		openAndGetCode("13800000032");
		String code = server.backend().smsCode("13800000032");
		// Picks a code sure to differ from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		fill(code.equals("000000") ? "111111" : "000000", "secret1", "secret1");
		regist.findViewById(R.id.btn_regist_next).performClick();
		server.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(regist.isFinishing());
		// The backend created no account for this phone.
		assertEquals(null, server.backend().account("13800000032"));
	}

	@Test
	public void refusedInputsSayWhy() {
		// Built without the login screen or a code request, since none of these checks needs the
		// backend.
		regist = Robolectric.buildActivity(RegistsActivity.class).setup().get();
		// A seven-digit number is refused before any request is made.
		type(R.id.edt_regist_phonenum, "1380000");
		regist.findViewById(R.id.btn_regist_getyanzhengma).performClick();
		assertEquals("电话号码有误！", ShadowToast.getTextOfLatestToast());
		type(R.id.edt_regist_phonenum, "13800000033");
		fill("123456", "secret", "secret1");
		regist.findViewById(R.id.btn_regist_next).performClick();
		// The passwords differ; the next fill matches but has only five characters and is refused
		// as too short.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		fill("123456", "12345", "12345");
		regist.findViewById(R.id.btn_regist_next).performClick();
		assertEquals("密码长度过低", ShadowToast.getTextOfLatestToast());
		// The backend recorded no calls at all, so each refusal happened in the form itself.
		assertTrue(server.backend().calls().isEmpty());
	}
}
