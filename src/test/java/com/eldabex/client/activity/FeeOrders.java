package com.eldabex.client.activity;

import com.alibaba.fastjson.JSON;
import com.eldabex.client.BackendRule;
import com.eldabex.client.MyApplication;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import backend.Order;

/**
 * Setup for the pay, rating and complaint tests: orders the logged-in customer sends (as the send
 * screen does, through the app's HTTP client), and what the driver's app does with them.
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
}
