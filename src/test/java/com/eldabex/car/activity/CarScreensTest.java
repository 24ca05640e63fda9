/*
 * Drives four screens of the car package directly under Robolectric, with BackendRule answering
 * their HTTP requests. The password test fills the reset form and waits for the code-sent toast.
 * It then reads the code the backend issued for that phone and checks both the stored password and
 * the next started screen. The back test needs no backend, and the update test waits for any toast
 * before comparing its text.
 */
package com.eldabex.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.eldabex.client.BackendRule;
import com.eldabex.client.activity.LoginActivity;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The four older screens with no client twin; nothing in the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {
	/**
	 * A fresh backend is started before each test and stopped after it, so the phone registered
	 * below exists only within the reset test.
	 */
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void findBackPasswordResetsIt() {
		server.backend().register("13800000091", "oldpass1");
		FindBackPasswYanZhengMaActivity find = Robolectric.buildActivity(FindBackPasswYanZhengMaActivity.class).setup().get();
		((EditText) find.findViewById(R.id.edt_regist_phonenum)).setText("13800000091");
		find.findViewById(R.id.btn_regist_getyanzhengma).performClick();
		// The code request is answered on a worker thread, so waiting for this toast makes sure
		// the request was handled before the test asks the backend for the code it issued.
		server.idleUntil(() -> "验证码已发送，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) find.findViewById(R.id.edt_regist_yanzhengma)).setText(server.backend().smsCode("13800000091"));
		((EditText) find.findViewById(R.id.et_input_ps)).setText("newpass1");
		((EditText) find.findViewById(R.id.et_suer_ps)).setText("newpass1");
		find.findViewById(R.id.postsp).performClick();
		// Finishing the screen is the sign that the reset answer was handled; without this wait
		// the asserts below would race the worker thread.
		server.idleUntil(() -> find.isFinishing());

		assertEquals("newpass1", server.backend().account("13800000091").password);
		// getNextStartedActivity removes the intent it returns, so a second call would not see the
		// login screen again.
		assertEquals(LoginActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClosesTheProblemAndMessageScreens() {
		NormalProblemMainActivity problems = Robolectric.buildActivity(NormalProblemMainActivity.class).setup().get();
		// The back button finishes the screen synchronously, so isFinishing is checked without
		// idling the looper.
		problems.findViewById(R.id.btn_personal_problem_back).performClick();
		assertTrue(problems.isFinishing());
		PersonalMessageCenterMainActivity messages = Robolectric.buildActivity(PersonalMessageCenterMainActivity.class).setup().get();
		messages.findViewById(R.id.btn_personal_messagecenter).performClick();
		assertTrue(messages.isFinishing());
	}

	@Test
	public void umengCheckSaysTheVersionIsCurrent() {
		UMengUpdateActivity update = Robolectric.buildActivity(UMengUpdateActivity.class).setup().get();
		update.findViewById(R.id.chek_newest_version).performClick();
		// Any toast ends the wait, and the assert then checks its text, so a different toast fails
		// the assert instead of timing out.
		server.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
