/*
 * Opens RedBagActivity with a logged-in account and presses its open button twice in one test,
 * checking the coin balance in the backend after each press. The popup from a successful opening
 * is found through the application's shadow and the refusal through ShadowAlertDialog. Both appear
 * only after a backend reply, so each is awaited.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Account;

/** Red bag: open one, the second the same day is refused with the server's msg; links to the coins. */
@RunWith(RobolectricTestRunner.class)
public class RedBagActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void opensARedBagOnceADay() {
		Account me = server.loggedIn("13800004001");
		RedBagActivity bag = Robolectric.buildActivity(RedBagActivity.class).setup().get();
		bag.findViewById(R.id.iv_chai).performClick();
		// The popup opens after the backend answers, so the test waits for the application shadow
		// to record one.
		server.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("8.00", ((TextView) popup.getContentView().findViewById(R.id.tv_amt)).getText().toString());
		// The balance of 8 matches the 8.00 shown in the popup.
		assertEquals(8, server.backend().money.coins(me.userid));
		popup.getContentView().findViewById(R.id.tv_look).performClick();
		assertEquals(MyGuiBiActivity.class.getName(), shadowOf(bag).getNextStartedActivity().getComponent().getClassName());
		// Closed before the second press, as a user would close it.
		popup.dismiss();

		bag.findViewById(R.id.iv_chai).performClick();
		server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("今天的红包已经领过了，明天再来吧", shadowOf(refused).getMessage().toString());
		// Still 8: the refused second opening credited nothing.
		assertEquals(8, server.backend().money.coins(me.userid));

		bag.findViewById(R.id.tv_look_g).performClick();
		assertEquals(MyGuiBiActivity.class.getName(), shadowOf(bag).getNextStartedActivity().getComponent().getClassName());
	}
}
