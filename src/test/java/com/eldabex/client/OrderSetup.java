package com.eldabex.client;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.Account;
import backend.Backend;

import com.eldabex.client.Entity.PersonalInformationChangeSave;
import com.eldabex.client.interfaces.IStatusView;
import com.eldabex.client.presenter.StatusPresenter;
import com.lidroid.xutils.http.RequestParams;
import com.eldabex.client.presenter.PersonalChangInformationPresenter;
import com.eldabex.client.view.IPersonalChangInfoView;

/**
 * Orders for the order-area tests: sent as SendOrderActivity sends them (the stand-in's
 * saveOrderDomain, with the logged-in user's tokenId), then moved on by a driver through the
 * stand-in's own methods.
 */
public final class OrderSetup {
	public static final String DRIVER = "20001";

	private OrderSetup() {
	}

	/** Logs in through the app an account that settles each order on its own (settlement "2"). */
	public static void loggedInPayingPerOrder(BackendRule server, String phone) {
		server.backend().register(phone, "secret1").settlement = "2";
		new com.eldabex.client.presenter.LoginPresenter(MyApplication.getInstance(), new com.eldabex.client.interfaces.IBaseView() {
			public void showToast(String content) {}
			public void showProgress() {}
			public void dissmissProgress() {}
			public void loadingResult(int num) {}
		}).login(phone, "secret1");
		server.idleUntil(() -> "2".equals(MyApplication.getInstance().getSettlement()));
	}

	/** A logged-in account whose company profile was submitted (the profile screen's save) and approved. */
	public static Account approved(BackendRule server, String phone) {
		Account account = server.loggedIn(phone);
		new PersonalChangInformationPresenter(MyApplication.getInstance(), new IPersonalChangInfoView() {
			public void showToast(String content) {}
			public void showProgress() {}
			public void dissmissProgress() {}
			public void loadingResult(int result) {}
			public void getPersonalInfoResult(PersonalInformationChangeSave entity) {}
			public void doUploadBatchFileResult(boolean result) {}
		}).saveCusInfo("刘洋", "", "", phone, "", "", "", "", "华南进出口", "");
		server.idleUntil(() -> !server.backend().profile.info(account.userid).isEmpty());
		server.backend().profile.approveProfile(account.userid);
		return account;
	}

	/** An order of `sl` 20-foot containers, a month ahead, sent as the send form sends it (pooled or not); returns its ddid. */
	public static String sendAsTheForm(BackendRule server, String sl, String pooled) {
		String[] ddid = new String[1];
		RequestParams params = new RequestParams();
		params.addHeader("app-requested-with", "isApp");
		params.addHeader("tokenId", MyApplication.getInstance().getTokenId());
		String[][] fields = {{"portid", "001001001"}, {"qdwz", "蛇口港区"}, {"zdwz", "科技园"}, {"arrivedate", LocalDate.now().plusDays(30).toString()},
				{"arrivetime", "08:30"}, {"gxbh", "1"}, {"sl", sl}, {"zl", "18"}, {"yfje", "800"}, {"hwmc", "电子产品"},
				{"orderaddress", "科苑路15号"}, {"lxr", "刘洋"}, {"dhhm", "13512345678"}, {"containerowner", "MSK"},
				{"loadingtype", "1"}, {"sfst", "no"}, {"sfpg", pooled}};
		for (String[] f : fields)
			params.addBodyParameter(f[0], f[1]);
		new StatusPresenter(MyApplication.getInstance(), new IStatusView() {
			public void showToast(String content) {}
			public void showProgress() {}
			public void dissmissProgress() {}
			public void saveResult(boolean ok) {}
			public void modifyResult(boolean ok) {}
			public void commitResult(boolean ok, String id) { ddid[0] = id; }
			public void loadingStatusResult(boolean ok, int audit, boolean send) {}
		}).OrderCommit(params);
		server.idleUntil(() -> ddid[0] != null);
		return ddid[0];
	}

	/** Sends an order (form keys as pairs override the defaults) and returns its ddid. */
	public static String send(String... pairs) throws Exception {
		Map<String, String> form = new LinkedHashMap<>();
		String[] defaults = {"qdwz", "蛇口港", "zdwz", "东莞市长安镇", "ddsj", "2026-09-01 09:00", "gxbh", "1", "sl", "1",
				"yfje", "1200", "loadingtype", "1", "orderaddress", "长安镇沙头工业区", "distance", "35km"};
		for (String[] kv : new String[][] {defaults, pairs})
			for (int i = 0; i < kv.length; i += 2)
				form.put(kv[i], kv[i + 1]);
		String json = post("/cusm/order!saveOrderDomain.do", form);
		if (!json.contains("\"ddid\""))
			throw new IllegalStateException("order not sent: " + json);
		return com.alibaba.fastjson.JSON.parseObject(json).getString("ddid");
	}

	/** What another screen of the app sends to the stand-in, as the logged-in user. */
	public static String post(String path, Map<String, String> form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet())
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.setRequestProperty("tokenId", MyApplication.getInstance().getTokenId());
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(answer);
		}
		return answer.toString("UTF-8");
	}

	/** Sends an order, has the driver take it and moves it to the given status (2 = taken). */
	public static String sendAndMove(Backend backend, int status, String... pairs) throws Exception {
		String ddid = send(pairs);
		backend.orders.acceptOrder(ddid, DRIVER);
		if (status > 2)
			backend.orders.advanceOrder(ddid, status);
		return ddid;
	}
}
