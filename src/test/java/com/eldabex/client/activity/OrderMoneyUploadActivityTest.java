/*
 * Sends a no-fee upload for an order at the returned step. The screen gets the order only through
 * a DaiJieDanEntity extra with just its ddid set. After the no-fee button and the confirmation
 * dialog, the screen must finish and the backend must hold the order as FEES_UPLOADED.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.eldabex.client.BackendRule;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.OrderSetup;
import com.landelio.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Order;

/** The fee upload of a returned order (status 7), here without fees. */
@RunWith(RobolectricTestRunner.class)
public class OrderMoneyUploadActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void confirmedNoFeeUploadIsSentForTheOrderAndClosesTheScreen() throws Exception {
		server.loggedIn("13900000012");
		String ddid = OrderSetup.sendAndMove(server.backend(), Order.RETURNED);
		// Only ddid is set on the entity, and that is enough for the screen to send the upload.
		DaiJieDanEntity entity = new DaiJieDanEntity();
		entity.setDdid(ddid);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMoneyUploadActivity.class).putExtra("Entity", entity);
		OrderMoneyUploadActivity upload = Robolectric.buildActivity(OrderMoneyUploadActivity.class, intent).setup().get();

		upload.findViewById(R.id.bt_upnomoneyphoto).performClick();
		FeeOrders.confirm();
		// Finishing is the sign that the backend has answered, so the status can be read right
		// after.
		server.idleUntil(upload::isFinishing);
		assertEquals(Order.FEES_UPLOADED, server.backend().orders.order(ddid).status);
	}
}
