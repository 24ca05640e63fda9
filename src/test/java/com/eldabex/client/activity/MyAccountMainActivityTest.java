/*
 * Checks that each row of the account hub starts its own screen, by clicking the rows in turn and
 * reading the intent each click starts.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.landelio.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountMainActivityTest {

	@Test
	public void eachRowOpensItsScreen() {
		MyAccountMainActivity hub = Robolectric.buildActivity(MyAccountMainActivity.class).setup().get();
		// rows and screens are parallel arrays, so index i of one must match index i of the other.
		// getNextStartedActivity removes the intent it returns, so each check sees only the latest
		// click.
		int[] rows = {R.id.ll_pay, R.id.ll_pay_has, R.id.ll_wallet, R.id.ll_guibi, R.id.ll_coupon};
		Class<?>[] screens = {OrderPayMoreActivity.class, OrderPayHasActivity.class, MyWalletActivity.class,
				MyGuiBiActivity.class, MyCouponActivity.class};
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
