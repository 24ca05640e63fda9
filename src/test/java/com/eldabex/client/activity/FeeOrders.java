package com.eldabex.client.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landelio.client.R;

import org.robolectric.shadows.ShadowAlertDialog;

import backend.Order;

/**
 * For the pay, rating and complaint tests: orders the logged-in customer sends (as the send screen
 * does, through the app's HTTP client) and what the driver's app does with them; what the screens show.
 */
final class FeeOrders {
	static final String DRIVER = "20001";	// 张伟, 粤B12345

	private FeeOrders() {
	}

	/** Posts a form as the logged-in app does and returns the body. */
	static String post(BackendRule server, String path, String... keyValues) {
		RequestParams params = new RequestParams();
		params.addHeader("app-requested-with", "isApp");
		params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
		for (int i = 0; i < keyValues.length; i += 2) params.addBodyParameter(keyValues[i], keyValues[i + 1]);
		String[] body = new String[1];
		MyApplication.getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10" + path, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> r) { body[0] = r.result; }
					public void onFailure(HttpException e, String msg) { body[0] = "failed: " + msg; }
				});
		server.idleUntil(() -> body[0] != null);
		return body[0];
	}

	/** A sent order (freight yfje), taken by DRIVER; returns its ddid. */
	static String taken(BackendRule server, String from, String to, String yfje) {
		String answer = post(server, "/cusm/order!saveOrderDomain.do", "qdwz", from, "zdwz", to,
				"ddsj", "2030-01-02 08:00", "gxbh", "1", "sl", "1", "yfje", yfje);
		String ddid = JSON.parseObject(answer).getString("ddid");
		server.backend().orders.acceptOrder(ddid, DRIVER);
		return ddid;
	}

	/** A finished order whose fees (freight yfje, loading fee zf) are confirmed and unpaid: status 9. */
	static String feesDue(BackendRule server, String from, String to, String yfje, String zf) {
		String ddid = taken(server, from, to, yfje);
		server.backend().orders.advanceOrder(ddid, Order.FEES_UPLOADED);
		server.backend().orders.addFee(ddid, 2, zf);
		server.backend().orders.advanceOrder(ddid, Order.CONFIRMED);
		return ddid;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts a view shows, depth first, each followed by a space. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The popup on screen, or null. */
	static PopupWindow popup() {
		PopupWindow p = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	/** What the popup on screen says, e.g. "支付成功 您的款项已支付成功 我知道了". */
	static String popupText() {
		return texts(popup().getContentView()).trim();
	}

	/** The list laid out tall enough to hold every row. */
	static ListView list(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		return list;
	}

	/** The row whose view textId shows text. */
	static View row(ListView list, int textId, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(textId);
			if (v != null && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
		}
		throw new AssertionError("no row showing " + text);
	}

	/** The tag chip showing title inside a tag container, or null. */
	static TextView tag(View container, String title) {
		if (container instanceof TextView && title.equals(((TextView) container).getText().toString())) return (TextView) container;
		if (container instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
				TextView t = tag(((ViewGroup) container).getChildAt(i), title);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Answers the confirmation dialog on screen with its positive button. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The history's row for ddid. */
	static View historyRow(HistoryOrderActivity history, String ddid) {
		return row(list(history, R.id.lv_historyorder), R.id.tv_order_ddid, ddid);
	}

	/** Waits until the history lists ddid with this evaluate column ("未评价" or "已评价"). */
	static void waitForRow(BackendRule server, HistoryOrderActivity history, String ddid, String evaluate) {
		server.idleUntil(() -> {
			try {
				return evaluate.equals(((TextView) historyRow(history, ddid).findViewById(R.id.tv_evaluate)).getText().toString());
			} catch (AssertionError notYet) {
				return false;
			}
		});
	}
}
