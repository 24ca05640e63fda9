/*
 * Checks the tracking map. Two track points are stored on the backend, one while the order is at
 * step 5 and one after it moves to 6. The map screen must put a marker with a snippet on each
 * point, naming the driver and the car and ending with the step the order was at when the point
 * was reported. The camera must end on the later point.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.eldabex.client.BackendRule;
import com.eldabex.client.OrderSetup;
import com.landelio.client.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The driver's points on the map (the hub's 订单跟踪 and the details' track button). */
@RunWith(RobolectricTestRunner.class)
public class OrderJXZItemActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void eachReportedPointGetsAMarkerSayingWhoAndWhatStep() throws Exception {
		server.loggedIn("13900000006");
		String ddid = OrderSetup.sendAndMove(server.backend(), 5);
		server.backend().orders.addTrackPoint(ddid, 22.4800, 113.9000);
		server.backend().orders.advanceOrder(ddid, 6);
		server.backend().orders.addTrackPoint(ddid, 22.8100, 113.6700);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderJXZItemActivity.class).putExtra("ddid", ddid);
		OrderJXZItemActivity map = Robolectric.buildActivity(OrderJXZItemActivity.class, intent).setup().get();
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		List<Marker> told = new ArrayList<>();
		// Markers without a snippet are left out, so other markers on the map don't count; the
		// list is rebuilt on each poll so it holds no stale entries.
		server.idleUntil(() -> {
			told.clear();
			for (Marker m : aMap.getMapScreenMarkers())
				if (m.getSnippet() != null)
					told.add(m);
			return told.size() == 2;
		});

		// The test relies on getMapScreenMarkers returning the markers in the order they were
		// added, so the first is the point reported at step 5.
		assertEquals(22.48, told.get(0).getPosition().latitude, 1e-9);
		assertEquals(113.90, told.get(0).getPosition().longitude, 1e-9);
		assertEquals(true, told.get(0).getSnippet().startsWith("司机姓名:张伟\n车牌号:粤B12345\n"));
		assertEquals(true, told.get(0).getSnippet().endsWith("当前状态:提柜\n"));
		assertEquals(true, told.get(1).getSnippet().endsWith("当前状态:装卸\n"));
		// The camera is centred on the latitude of the second, later point.
		assertEquals(22.81, aMap.getCameraPosition().target.latitude, 1e-9);
	}
}
