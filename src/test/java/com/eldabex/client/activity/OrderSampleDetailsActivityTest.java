/*
 * Tests the order detail hub, which every order list opens with the ddid and MyStatus extras. Each
 * test runs under one account logged in by @Before and sets up an order through OrderSetup. open()
 * builds the hub from an explicit intent and waits until the order number field shows the ddid,
 * which marks the end of the detail load. click() taps a view and returns the intent it started,
 * or null when the tap only raised a toast or dialog. The tests cover the fields shown, the
 * per-step buttons, calling the driver, sharing, ratings, more details, editing a waiting order,
 * and applying for the original documents and tracking their mailing.
 */
package com.eldabex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldabex.client.BackendRule;
import com.eldabex.client.Entity.DaiJieDanEntity;
import com.eldabex.client.OrderSetup;
import com.landelio.client.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The order's detail hub, opened from every order list with {ddid, MyStatus}. */
@RunWith(RobolectricTestRunner.class)
public class OrderSampleDetailsActivityTest {
	@Rule
	public final BackendRule server = new BackendRule();

	@Before
	public void logIn() {
		server.loggedIn("13900000004");
	}

	private OrderSampleDetailsActivity open(String ddid, int myStatus) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSampleDetailsActivity.class)
				.putExtra("ddid", ddid).putExtra("MyStatus", myStatus);
		OrderSampleDetailsActivity hub = Robolectric.buildActivity(OrderSampleDetailsActivity.class, intent).setup().get();
		// Waiting on the order number rather than on the request count ensures the fields below
		// are filled before they are read.
		server.idleUntil(() -> ddid.equals(text(hub, R.id.tv_order_num)));
		return hub;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Robolectric hands back and removes the oldest started intent, so consecutive clicks each
		// see their own intent, or null if nothing started.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsTheOrderAndItsDriverAndOpensTheStepsReached() throws Exception {
		String ddid = OrderSetup.sendAndMove(server.backend(), 6, "billofladingno", "SO8812");
		// The container and seal numbers passed here are read back from gh_num and fh_num. The two
		// empty values are not checked.
		server.backend().orders.setContainer(ddid, "TGHU1234567", "SL001", "", "");
		OrderSampleDetailsActivity hub = open(ddid, 6);

		assertEquals("蛇口港", text(hub, R.id.qdwz));
		assertEquals("东莞市长安镇", text(hub, R.id.zdwz));
		assertEquals("张伟", text(hub, R.id.sj_name));
		assertEquals("粤B12345", text(hub, R.id.cph_num));
		assertEquals("13800000001", text(hub, R.id.sjh_num));
		assertEquals("TGHU1234567", text(hub, R.id.gh_num));
		assertEquals("SL001", text(hub, R.id.fh_num));
		assertEquals("SO8812", text(hub, R.id.tdh_num));
		assertEquals("1200.0元", text(hub, R.id.tv_price));
		assertEquals("约 35km", text(hub, R.id.tv_distance));
		// This label depends on the status: here it is the tracking label, while a waiting order
		// shows the edit label instead.
		assertEquals("订单跟踪", text(hub, R.id.order_find));

		// The pickup step opens the image screen with MyStatus 4, and the loading step opens it
		// with 6 and loadingtype "1".
		Intent pickup = click(hub, R.id.tg_info);
		assertEquals(OrderImageActivity.class.getName(), pickup.getComponent().getClassName());
		assertEquals(4, pickup.getIntExtra("MyStatus", 0));
		Intent loading = click(hub, R.id.zxh_info);
		assertEquals(6, loading.getIntExtra("MyStatus", 0));
		assertEquals("1", loading.getStringExtra("loadingtype"));
		// The return step opens nothing at this status and only toasts.
		assertEquals(null, click(hub, R.id.hg_info));
		assertEquals("等待司机上传还柜图片信息...", ShadowToast.getTextOfLatestToast());
		Intent map = click(hub, R.id.order_find);
		assertEquals(OrderJXZItemActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(ddid, map.getStringExtra("ddid"));
	}

	@Test
	public void callsTheDriverAndOpensShareMoreDetailsAndRatings() throws Exception {
		String ddid = OrderSetup.sendAndMove(server.backend(), 5);
		OrderSampleDetailsActivity hub = open(ddid, 5);

		hub.findViewById(R.id.ll_call).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拨打 13800000001 吗？", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dial intent is read only after the main looper is idled. The assertion depends on it
		// being started in that pass.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("tel:13800000001", shadowOf(hub).getNextStartedActivity().getData().toString());

		Intent share = click(hub, R.id.bt_share);
		assertEquals(PersonalToShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(ddid, share.getStringExtra("ddid"));
		// The share screen receives the order id and a status of "1".
		assertEquals("1", share.getStringExtra("status"));

		Intent ratings = click(hub, R.id.tv_look_Evaluate);
		assertEquals(OrderHistoryEvaluateInfoActivity.class.getName(), ratings.getComponent().getClassName());
		assertEquals(OrderSetup.DRIVER, ratings.getStringExtra("jdrid"));

		Intent more = click(hub, R.id.more_details_info);
		// More details passes the whole order entity as a Serializable extra, and the details
		// screen is built straight from that intent.
		assertEquals(ddid, ((DaiJieDanEntity) more.getSerializableExtra("Entity")).getDdid());
		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, more).setup().get();
		assertEquals("1200.0元", text(details, R.id.dj));
		assertEquals("装货", text(details, R.id.tv_zxh));
		// The details screen offers the same map screen as the hub's tracking button.
		Intent map = click(details, R.id.btn_tz);
		assertEquals(OrderJXZItemActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(ddid, map.getStringExtra("ddid"));
	}

	@Test
	public void aWaitingOrderOffersItsEditAndHasNoDriverToCall() throws Exception {
		String ddid = OrderSetup.send("sfpg", "on");
		OrderSampleDetailsActivity hub = open(ddid, 1);

		// With no driver assigned, the call button starts nothing and toasts that there is no
		// phone number.
		assertEquals(null, click(hub, R.id.ll_call));
		assertEquals("没有电话号码", ShadowToast.getTextOfLatestToast());
		assertEquals("订单修改", text(hub, R.id.order_find));
		Intent edit = click(hub, R.id.order_find);
		assertEquals(SendOrderActivity.class.getName(), edit.getComponent().getClassName());
		// Editing opens the send form with SendOrderStatus 6 and the order entity.
		assertEquals(6, edit.getIntExtra("SendOrderStatus", 0));
		assertEquals(ddid, ((DaiJieDanEntity) edit.getSerializableExtra("Entity")).getDdid());
	}

	/** Taps apply, picks the default address in the address screen and confirms the popup. */
	private void applyForOriginals(OrderSampleDetailsActivity hub) throws Exception {
		// Adds an address through the backend so that the picker lists exactly one.
		OrderSetup.post("/addr!addAddr.do", Map.of("name", "刘洋", "phone", "13900000004", "code", "518000",
				"addr", "广东省深圳市南山区", "addrdetail", "科技园1号"));
		Intent pick = click(hub, R.id.bt_apply);
		MallMailAdressActivity picker = Robolectric.buildActivity(MallMailAdressActivity.class, pick).setup().get();
		ListView addresses = (ListView) picker.findViewById(R.id.ls_address);
		server.idleUntil(() -> addresses.getAdapter().getCount() == 1);
		// Back leaves the picker with a result. That result is fed to the hub by hand, because
		// Robolectric does not route it between separately built activities.
		picker.findViewById(R.id.back).performClick();
		shadowOf(hub).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// The hub then shows a popup with the chosen address. Confirming it sends the application.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("刘洋", ((TextView) popup.getContentView().findViewById(R.id.tv_name)).getText().toString());
		popup.getContentView().findViewById(R.id.tv_sure).performClick();
	}

	@Test
	public void originalsAreAppliedForAndThenTheirMailingTracked() throws Exception {
		String ddid = OrderSetup.sendAndMove(server.backend(), 6, "loadingtype", "2");
		OrderSampleDetailsActivity hub = open(ddid, 6);
		assertEquals("申请原件", text(hub, R.id.bt_apply));

		applyForOriginals(hub);
		// On success the hub replaces the apply button with a waiting message, and the backend's
		// billstatus becomes 100.
		server.idleUntil(() -> "申请中，请等待....".equals(text(hub, R.id.tv_apply_is)));
		assertEquals(View.GONE, hub.findViewById(R.id.bt_apply).getVisibility());
		assertEquals(100, server.backend().orders.order(ddid).billstatus);

		// The originals are mailed and one courier scan is recorded, then the hub is reopened at
		// MyStatus 7 to show the mailing state.
		server.backend().orders.mailOriginals(ddid, "顺丰速运", "SF1001");
		server.backend().courier.scan("SF1001", "快件已到达深圳转运中心");
		OrderSampleDetailsActivity later = open(ddid, 7);
		assertEquals("邮寄中....", text(later, R.id.tv_apply_is));
		Intent trackIntent = click(later, R.id.bt_apply_track);
		TrackActivity track = Robolectric.buildActivity(TrackActivity.class, trackIntent).setup().get();
		server.idleUntil(() -> "SF1001".equals(text(track, R.id.tv_order_num)));
		assertEquals("顺丰速运", text(track, R.id.tv_company));
		ListView events = (ListView) track.findViewById(R.id.ls_track_info);
		// The tracking list holds two events, and position 0 is the most recent scan.
		assertEquals(2, events.getAdapter().getCount());
		TextView newest = (TextView) events.getAdapter().getView(0, null, events).findViewById(R.id.tv_context);
		assertNotNull(newest);
		assertEquals("快件已到达深圳转运中心", newest.getText().toString());
	}

	@Test
	public void applyingBeforeTheGoodsAreUnloadedShowsTheRefusal() throws Exception {
		// At MyStatus 5 the goods are not yet unloaded, so the same application is refused with a
		// toast. billstatus stays 0 and the apply button stays visible.
		String ddid = OrderSetup.sendAndMove(server.backend(), 5, "loadingtype", "2");
		OrderSampleDetailsActivity hub = open(ddid, 5);

		applyForOriginals(hub);
		server.idleUntil(() -> "货物还未卸完，暂不能申请原件".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, server.backend().orders.order(ddid).billstatus);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.bt_apply).getVisibility());
	}
}
