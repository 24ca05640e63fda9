/*
 * Builds real data first, through the backend and the app's own presenters: a logged-in account, a
 * finished order with its material moved to CONFIRMED, a goods order, goods details and an
 * address. answer() captures what presenters hand their views, so those entities can go into the
 * Bundles that extras() builds, keyed by activity simple name. Then every manifest-declared
 * activity is built with its Bundle, and settle() waits for backend traffic to stop before the
 * screen is judged. Each failure is collected, so one assert reports every broken screen at once.
 */
package com.eldabex.client;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Account;
import backend.Backend;
import backend.Order;
import backend.Orders;

import com.alibaba.fastjson.JSON;
import com.eldabex.client.activity.OrderImageActivityTest;
import com.eldabex.client.interfaces.IDaiJieDanView;
import com.eldabex.client.interfaces.IMallAddrView;
import com.eldabex.client.interfaces.IMallGoodsView;
import com.eldabex.client.interfaces.IOrderDJDView;
import com.eldabex.client.presenter.HistoryOrderPresenter;
import com.eldabex.client.presenter.MallAddrPresenter;
import com.eldabex.client.presenter.MallGoodsPresenter;
import com.eldabex.client.presenter.OrderDetailsPresenter;

/**
 * Every activity the manifest declares opens, with the extras its callers pass (a finished order
 * with its photos, receipt, fee sheet and fees to pay, goods, an address and a goods order, made
 * through the stand-in and the app's own presenters), and shows its content view once the stand-in
 * has answered. A missing layout, view id or resource makes the screen throw while it is built or
 * handles an answer, and the test names the screen (not where a presenter's empty catch swallows it).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/** Screens that close by design: the launcher goes on to the next screen; WeChat's entry point has no WeChat answer. */
	private static final Set<String> FINISH = Set.of("SplashActivity", "WXPayEntryActivity");

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void everyDeclaredScreenOpens() throws Exception {
		MyApplication app = MyApplication.getInstance();
		// The logged-in tokenId is what OrderSetup.post and the presenters send, so this must come
		// before any order or goods request.
		Account me = server.loggedIn("13800009901");
		// With no pairs, the default order form is sent, the driver accepts it, and it is advanced
		// to RETURNED.
		String ddid = OrderSetup.sendAndMove(server.backend(), Order.RETURNED);
		Orders orders = server.backend().orders;
		orders.addTrackPoint(ddid, 22.48, 113.90);
		// The order ends at CONFIRMED carrying a track point, a photo, both PDFs and a fee, so
		// each order screen has data to load.
		orders.addPhoto(ddid, 6, new byte[] {1});
		orders.uploadSignedPdf(ddid, OrderImageActivityTest.PDF);
		orders.addFee(ddid, 2, "150");
		orders.uploadFeeSheetPdf(ddid, OrderImageActivityTest.PDF);
		orders.advanceOrder(ddid, Order.FEES_UPLOADED);
		orders.advanceOrder(ddid, Order.CONFIRMED);
		// The gorderid from this JSON answer is what MallBuyRecordDetailsActivity later receives
		// as "Gorderid".
		String gorderid = JSON.parseObject(OrderSetup.post("/gorder!addGorder.do", Map.of("goodsid", "G03",
				"amount", "1", "coin", "0", "transport", "0", "standids", "S03011", "price", "100.00"))).getString("gorderid");
		// The first entry of the list the detail presenter hands to loadingData becomes the
		// "Entity" extra of the order and send screens.
		Object order = ((List<?>) answer(IOrderDJDView.class, "loadingData",
				v -> new OrderDetailsPresenter(app, v).queryOrderByOrderID(ddid))[0]).get(0);
		// The first row of the customer's history query (page 1, 10 rows) feeds the two evaluate
		// screens that take an OrderDJDEntity.
		Object listed = ((List<?>) answer(IDaiJieDanView.class, "loadingData",
				v -> new HistoryOrderPresenter(app, v).queryOrderListForCus(1, 10, "9", "10", null))[0]).get(0);
		// G01's detail goes to the sure-order screen and G03's detail goes to the self-address
		// screen.
		Object delivered = answer(IMallGoodsView.class, "getGoodsDetailsResult",
				v -> new MallGoodsPresenter(app, v).queryGoodsDetail("G01"))[0];
		Object pickedUp = answer(IMallGoodsView.class, "getGoodsDetailsResult",
				v -> new MallGoodsPresenter(app, v).queryGoodsDetail("G03"))[0];
		// The add must be answered before the list query below, or the list could be empty and
		// get(0) would throw.
		answer(IMallAddrView.class, "loadingResult", v -> new MallAddrPresenter(app, v)
				.addAddr(me.userid, "张三", "13912345678", "510000", "广东省广州市海珠区", "新港中路1号", "1"));
		Object address = ((List<?>) answer(IMallAddrView.class, "getAddressEntityResult",
				v -> new MallAddrPresenter(app, v).queryAddrList(me.userid))[0]).get(0);

		// Keys are matched against manifest names cut at the last dot; any activity without an
		// entry gets an empty Bundle.
		Map<String, Bundle> extras = new HashMap<>();
		extras.put("AdActivity", extras("des", Backend.HOST + "/goods/G01.html"));
		extras.put("LoginActivity", extras("account", "13800009901"));
		extras.put("MallActivity", extras("type", 1));
		extras.put("MallAddAddressActivity", extras("isModifyAddress", 1, "address", address));
		extras.put("MallBuyRecordDetailsActivity", extras("Gorderid", gorderid));
		extras.put("MallParameterActivity", extras("goodsid", "G01"));
		extras.put("MallSelfAdressActivity", extras("GoodsDetailsEntity", pickedUp));
		extras.put("MallSureOrderActivity", extras("GoodsDetailsEntity", delivered, "Num", "1", "Guibi", "0",
				"difPrice", "299.00", "isSelfAddress", false, "AddressEntity", address));
		extras.put("MyGuiBiActivity", extras("type", 2));
		extras.put("OrderDetailsActivity", extras("Entity", order, "SendOrderStatus", 5, "MyStatus", 9));
		extras.put("OrderFinishItemDetailsActivity", extras("isDaiJieDan", false, "finishddid", ddid));
		extras.put("OrderHistoryEvaluateActivity", extras("evaddid", ddid));
		extras.put("OrderHistoryEvaluateCannotActivity", extras("OrderDJDEntity", listed));
		extras.put("OrderHistoryEvaluateHasActivity", extras("OrderDJDEntity", listed));
		extras.put("OrderHistoryEvaluateInfoActivity", extras("jdrid", OrderSetup.DRIVER));
		extras.put("OrderImageActivity", extras("ddid", ddid, "MyStatus", 6, "loadingtype", "1"));
		extras.put("OrderSampleDetailsActivity", extras("ddid", ddid, "MyStatus", 9));
		extras.put("PersonalToShareActivity", extras("ddid", ddid, "status", "1"));
		extras.put("SendOrderActivity", extras("Entity", order, "SendOrderStatus", 1, "ActivityType", 1));
		extras.put("SendSoActivity", extras("ddid", ddid, "billofladingno", "", "qyg", "蛇口港", "mdg", "东莞市长安镇"));
		// A null value falls through to putSerializable in extras(), so "Entity" is present but
		// null.
		extras.put("SendorderPerfectActivity", extras("Entity", null, "SendOrderStatus", 1));
		extras.put("TrackActivity", extras("gorderid", ddid, "TrackType", 2));
		extras.put("ChatActivity", extras("targetId", "13800000001", "targetName", "张伟", "isGroup", false, "draft", ""));
		for (String s : new String[] {"OrderCheckMoneyUploadActivity", "OrderPayActivity", "OrderPayDetailsActivity"})
			extras.put(s, extras("ddid", ddid, "qyg", "蛇口港", "mdg", "东莞市长安镇"));
		for (String s : new String[] {"OrderHistoryComplainActivity", "OrderHistoryDetailsActivity", "OrderJXZItemActivity", "OrderSignedActivity"})
			extras.put(s, extras("ddid", ddid));

		// GET_ACTIVITIES fills the activities array from the manifest, so a newly declared screen
		// is tested without editing this list.
		ActivityInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		for (ActivityInfo info : declared) {
			// For example, "com.eldabex.client.activity.LoginActivity" becomes "LoginActivity".
			String name = info.name.substring(info.name.lastIndexOf('.') + 1);
			try {
				Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
				Intent intent = new Intent(app, type).putExtras(extras.getOrDefault(name, new Bundle()));
				Activity screen = Robolectric.buildActivity(type, intent).setup().get();
				settle();
				// A screen fails if its finishing state disagrees with FINISH in either direction;
				// only screens still open are checked for a content view.
				if (FINISH.contains(name) != screen.isFinishing())
					failed.add(name + (screen.isFinishing() ? ": finished" : ": did not finish"));
				else if (!screen.isFinishing() && ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() == 0)
					failed.add(name + ": no content view");
			} catch (Throwable t) {
				// Catching Throwable also keeps errors, such as settle's timeout AssertionError,
				// from stopping the loop, so later screens still run.
				failed.add(name + ": " + t);
			}
		}
		// Comparing with "" makes the failure message list every broken screen, one per line.
		assertEquals("", String.join("\n", failed));
	}

	/** Runs the main looper until the stand-in has had no new request for a while. */
	private void settle() {
		// seen[0] holds the last call count and seen[1] how many checks in a row found it
		// unchanged; starting at -1 makes the first check count as a change.
		int[] seen = {-1, 0};
		server.idleUntil(() -> {
			int calls = server.backend().calls().size();
			seen[1] = calls == seen[0] ? seen[1] + 1 : 0;
			seen[0] = calls;
			// For counts 3, 5, 5, …, the streak resets at the first 5 and returns true on the
			// eleventh 5. idleUntil sleeps about 10 ms between checks, so this means roughly 100
			// ms with no new request.
			return seen[1] >= 10;
		});
	}

	/** What the app's presenter hands its view (the arguments of the first call of method). */
	private <V> Object[] answer(Class<V> view, String method, Consumer<V> call) {
		Object[][] got = new Object[1][];
		// Only the first call to the named method is recorded; every other view call is ignored
		// and returns null.
		V v = view.cast(Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[] {view}, (p, m, args) -> {
			if (m.getName().equals(method) && got[0] == null)
				got[0] = args;
			return null;
		}));
		call.accept(v);
		// The presenter's answer arrives through the main looper after a worker thread, so got[0]
		// is read only after this wait.
		server.idleUntil(() -> got[0] != null);
		return got[0];
	}

	private static Bundle extras(Object... keyValues) {
		Bundle b = new Bundle();
		// keyValues must alternate key and value; an odd length throws
		// ArrayIndexOutOfBoundsException on the last value.
		for (int i = 0; i < keyValues.length; i += 2) {
			String key = (String) keyValues[i];
			Object value = keyValues[i + 1];
			// Strings, Integers and Booleans get typed puts, so screens reading getInt or
			// getBoolean find them; any other value, null included, goes through putSerializable.
			if (value instanceof String) b.putString(key, (String) value);
			else if (value instanceof Integer) b.putInt(key, (Integer) value);
			else if (value instanceof Boolean) b.putBoolean(key, (Boolean) value);
			else b.putSerializable(key, (Serializable) value);
		}
		return b;
	}
}
