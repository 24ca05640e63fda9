// Stand-in for the app's backend server (see Backend): each customer's purse, coins (柜币) and
// coupons, order fee payment (balance, Alipay, WeChat), top-ups, red bags. Balance payment moves
// money at once; an Alipay/WeChat trade stays unpaid until a test calls confirmPayment (what the
// payment provider's notification would do). Master data: coupon kinds, top-up amounts,
// red-bag amounts.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Money {

	/** A kind of coupon: amount off a freight of at least baseamount, valid for some days. */
	public record CouponKind(String couponid, String title, int amount, int baseamount, String usefor, int validDays) {}

	/** A coupon given to a customer. */
	public static final class Coupon {
		public final String ccid;
		public final CouponKind kind;
		public final String userid;
		public final String invalidtime;
		public String ddid = "";		// the order using it, "" while unused

		Coupon(String ccid, CouponKind kind, String userid, String invalidtime) {
			this.ccid = ccid;
			this.kind = kind;
			this.userid = userid;
			this.invalidtime = invalidtime;
		}

		/** "0" unused, "1" used, "2" expired. */
		public String state() {
			if (!ddid.isEmpty()) return "1";
			return invalidtime.compareTo(Backend.now()) < 0 ? "2" : "0";
		}
	}

	/** A payment through Alipay (paytype 1) or WeChat (2) for fees, a top-up or a goods order. */
	public static final class Trade {
		public final String outTradeNo, kind, userid, paytype;	// kind: cost, deposit or gorder
		public final BigDecimal amount;
		public final List<String> refs;		// ddids, the deposit id or the gorderid
		public boolean paid;

		Trade(String outTradeNo, String kind, String userid, String paytype, BigDecimal amount, List<String> refs) {
			this.outTradeNo = outTradeNo;
			this.kind = kind;
			this.userid = userid;
			this.paytype = paytype;
			this.amount = amount;
			this.refs = refs;
		}
	}

	private static final class Wallet {
		BigDecimal purse = BigDecimal.ZERO;
		int coins;
		final List<JSONObject> coinLog = new ArrayList<>();		// newest first
		final List<JSONObject> deposits = new ArrayList<>();	// newest first
		String redBagDay = "";
		int redBags, redBagCoins;
	}

	static final String ALIPAY_APP_ID = "2021000000000000";
	private static final int[] TOP_UPS = {50, 100, 200, 500, 1000};
	private static final int[] RED_BAGS = {8, 5, 12, 6, 10};
	private final Backend b;
	private final Map<String, CouponKind> kinds = new LinkedHashMap<>();
	private final Map<String, Coupon> coupons = new LinkedHashMap<>();
	private final Map<String, Wallet> wallets = new LinkedHashMap<>();
	private final Map<String, Trade> trades = new LinkedHashMap<>();
	private final Set<String> sharedOrders = new HashSet<>();
	private int nextCoupon = 1, nextTrade = 100001, nextDeposit = 1;
	private String wechatAppId = "YOUR_WX_APP_ID";

	Money(Backend b) {
		this.b = b;
		addKind(new CouponKind("CP01", "新用户专享券", 50, 500, "订单运费抵扣", 30));
		addKind(new CouponKind("CP02", "分享有礼券", 20, 200, "订单运费抵扣", 15));
		addKind(new CouponKind("CP03", "满千立减券", 120, 1000, "订单运费抵扣", 7));
	}

	private void addKind(CouponKind k) {
		kinds.put(k.couponid(), k);
	}

	void register() {
		b.whenRegistered(a -> give(a.userid, "CP01", kinds.get("CP01").validDays()));
		b.routeForUser("/base/cus!queryPurseByUserId.do", r -> {
			JSONObject o = new JSONObject();
			o.put("purse", Backend.money(wallet(r.user).purse));
			return o.toJSONString();
		});
		couponRoutes();
		feeRoutes();
		depositRoutes();
		coinRoutes();
	}

	private Wallet wallet(Account u) {
		return wallet(u.userid);
	}

	private Wallet wallet(String userid) {
		return wallets.computeIfAbsent(userid, k -> new Wallet());
	}

	// ---- coupons ----

	private void couponRoutes() {
		b.routeForUser("/base/coupon!queryCouponForCus.do", r -> {
			List<Coupon> mine = new ArrayList<>();
			for (Coupon c : coupons.values()) {
				if (c.userid.equals(r.user.userid) && c.state().equals(r.param("state", "0"))) mine.add(0, c);
			}
			JSONArray list = new JSONArray();
			for (Coupon c : Backend.page(mine, r, "pageNo")) {
				JSONObject o = Backend.object();
				o.put("ccid", c.ccid);
				o.put("couponid", c.kind.couponid());
				o.put("title", c.kind.title());
				o.put("type", "1");
				o.put("amount", String.valueOf(c.kind.amount()));
				o.put("baseamount", String.valueOf(c.kind.baseamount()));
				o.put("maxamount", String.valueOf(c.kind.amount()));
				o.put("usefor", c.kind.usefor());
				o.put("state", c.state());
				o.put("invalidtime", c.invalidtime.substring(0, 10));
				list.add(o);
			}
			return list.toJSONString();
		});
		b.routeForUser("/base/coupon!queryBestCouponForFee.do", r -> {
			BigDecimal freight = Backend.decimal(r.param("amount"));
			if (freight == null || freight.signum() < 0) return Backend.answer(false, "运费格式不正确");
			Coupon best = null;
			for (Coupon c : coupons.values()) {
				if (usable(c, r.user, freight, r.param("orderid", ""))
						&& (best == null || c.kind.amount() > best.kind.amount())) best = c;
			}
			JSONObject o = new JSONObject();
			o.put("success", true);
			o.put("isDiscount", best != null);
			o.put("amount", Backend.money(best == null ? freight : off(freight, best)));
			o.put("couponid", best == null ? "" : best.kind.couponid());
			o.put("ccid", best == null ? "" : best.ccid);
			return o.toJSONString();
		});
	}

	private static boolean usable(Coupon c, Account u, BigDecimal freight, String ddid) {
		boolean free = c.state().equals("0") || (c.state().equals("1") && !ddid.isEmpty() && c.ddid.equals(ddid)
				&& c.invalidtime.compareTo(Backend.now()) >= 0);
		return c.userid.equals(u.userid) && free && freight.compareTo(BigDecimal.valueOf(c.kind.baseamount())) >= 0;
	}

	private static BigDecimal off(BigDecimal freight, Coupon c) {
		return freight.subtract(BigDecimal.valueOf(c.kind.amount())).max(BigDecimal.ZERO);
	}

	/** The freight after this coupon, or null if the user can't use it on this order. */
	BigDecimal couponPrice(Account u, String ccid, BigDecimal freight, String ddid) {
		Coupon c = coupons.get(ccid);
		return c == null || freight == null || !usable(c, u, freight, ddid) ? null : off(freight, c);
	}

	void useCoupon(String ccid, String ddid) {
		coupons.get(ccid).ddid = ddid;
	}

	void releaseCoupon(String ccid) {
		Coupon c = coupons.get(ccid);
		if (c != null) c.ddid = "";
	}

	private Coupon give(String userid, String couponid, int validDays) {
		CouponKind k = kinds.get(couponid);
		if (k == null) throw new IllegalArgumentException("no coupon kind " + couponid);
		Coupon c = new Coupon("CC" + nextCoupon++, k, userid, Backend.inDays(validDays));
		coupons.put(c.ccid, c);
		return c;
	}

	/** Gives the share coupon for sharing this order, once per order; false if already given. */
	boolean shareReward(Account u, String ddid) {
		if (!sharedOrders.add(ddid)) return false;
		give(u.userid, "CP02", kinds.get("CP02").validDays());
		return true;
	}

	// ---- order fees ----

	private void feeRoutes() {
		b.routeForUser("/cost!queryCostForPay.do", r -> fees(r, false));
		b.routeForUser("/cost!queryCostByOrderId.do", r -> fees(r, true));
		b.routeForUser("/cost!queryPayable.do", r -> {
			JSONArray list = new JSONArray();
			List<Order> due = b.orders.all(o -> o.fbr.equals(r.user.userid) && o.unpaid().signum() > 0
					&& o.status != Order.PLAN && o.status != Order.EXPIRED);
			due.sort((x, y) -> y.fbsj.compareTo(x.fbsj));
			for (Order o : Backend.page(due, r, "pageNo")) {
				JSONObject j = orderRow(o);
				j.put("amt", Backend.money(o.unpaid()));
				j.put("verifystatus", "0");
				list.add(j);
			}
			return list.toJSONString();
		});
		b.routeForUser("/cost!queryPayedFee.do", r -> {
			JSONArray list = new JSONArray();
			List<Order> paid = b.orders.all(o -> o.fbr.equals(r.user.userid) && o.paidTotal().signum() > 0);
			paid.sort((x, y) -> lastPaid(y).compareTo(lastPaid(x)));
			for (Order o : Backend.page(paid, r, "pageNo")) {
				JSONObject j = orderRow(o);
				j.put("verifyamt", Backend.money(o.paidTotal()));
				j.put("costtime", lastPaid(o));
				j.put("verifystatus", "1");
				list.add(j);
			}
			return list.toJSONString();
		});
		b.routeForUser("/cost!validIsPay.do", r -> {
			List<Order> os = b.orders.own(r.user, r.param("orderids", "").split(","));
			JSONObject o = new JSONObject();
			boolean ok = os != null && !os.isEmpty() && os.stream().allMatch(x -> x.unpaid().signum() > 0);
			o.put("code", ok ? "0" : "1");
			o.put("msg", ok ? "" : os == null || os.isEmpty() ? "订单不存在" : "订单已支付");
			return o.toJSONString();
		});
		b.routeForUser("/cost!purseTrade.do", r -> {
			List<Order> os = b.orders.own(r.user, r.param("orderids", "").split(","));
			BigDecimal due = os == null ? null : os.stream().map(Order::unpaid).reduce(BigDecimal.ZERO, BigDecimal::add);
			String problem = os == null || os.isEmpty() ? "订单不存在" : payProblem(due, r.param("total_fee"));
			Wallet w = wallet(r.user);
			if (problem == null && w.purse.compareTo(due) < 0) problem = "余额不足";
			JSONObject o = new JSONObject();
			if (problem == null) {
				w.purse = w.purse.subtract(due);
				payFees(os);
			}
			o.put("code", problem == null ? 0 : -1);
			o.put("msg", problem == null ? "支付成功" : problem);
			return o.toJSONString();
		});
		b.routeForUser("/cost!alipayOrder.do", r -> costTrade(r, "1"));
		b.routeForUser("/cost!payOrder.do", r -> costTrade(r, "2"));
		b.routeForUser("/cost!checkPayByOutTradeNo.do", r -> check(r, "cost"));
	}

	private String fees(Request r, boolean all) {
		Order o = b.orders.own(r.user, r.param("ddid"));
		JSONArray list = new JSONArray();
		if (o == null) return list.toJSONString();
		for (Order.Fee f : o.fees) {
			if (!all && f.paid()) continue;
			JSONObject j = Backend.object();
			j.put("id", f.id);
			j.put("ddid", o.ddid);
			j.put("costtype", String.valueOf(f.costtype));
			j.put("codedesc", Order.Fee.TYPE_TEXT[f.costtype]);
			j.put("actualamt", Backend.money(f.amount));
			j.put("amt", Backend.money(f.amount));
			j.put("verifystatus", f.paid() ? "1" : "0");
			j.put("createtime", f.createtime);
			list.add(j);
		}
		return list.toJSONString();
	}

	private static JSONObject orderRow(Order o) {
		JSONObject j = Backend.object();
		j.put("orderid", o.ddid);
		j.put("qdwz", o.text("qdwz"));
		j.put("zdwz", o.text("zdwz"));
		j.put("fbsj", o.fbsj);
		j.put("createtime", o.fbsj);
		j.put("fbr", o.fbr);
		return j;
	}

	private static String lastPaid(Order o) {
		String last = "";
		for (Order.Fee f : o.fees) if (f.paid() && f.paidtime.compareTo(last) > 0) last = f.paidtime;
		return last;
	}

	/** Why total_fee can't pay what is due, or null. */
	private static String payProblem(BigDecimal due, String totalFee) {
		BigDecimal fee = Backend.decimal(totalFee);
		if (due == null || due.signum() <= 0) return "没有需要支付的费用";
		if (fee == null || fee.subtract(due).abs().compareTo(new BigDecimal("0.005")) > 0) return "支付金额与应付金额不符";
		return null;
	}

	private void payFees(List<Order> os) {
		String now = Backend.now();
		for (Order o : os) {
			for (Order.Fee f : o.fees) if (!f.paid()) f.paidtime = now;
			if (o.status == Order.CONFIRMED) o.status = Order.PAID;
		}
	}

	private String costTrade(Request r, String paytype) {
		List<Order> os = b.orders.own(r.user, r.param("orderids", "").split(","));
		BigDecimal due = os == null ? null : os.stream().map(Order::unpaid).reduce(BigDecimal.ZERO, BigDecimal::add);
		String problem = os == null || os.isEmpty() ? "订单不存在" : payProblem(due, r.param("total_fee"));
		if (problem != null) return refused(problem);
		List<String> ids = new ArrayList<>();
		for (Order o : os) ids.add(o.ddid);
		return payAnswer(r, newTrade("cost", r.user, paytype, due, ids));
	}

	// ---- trades (Alipay / WeChat) ----

	Trade newTrade(String kind, Account u, String paytype, BigDecimal amount, List<String> refs) {
		Trade t = new Trade("T" + nextTrade++, kind, u.userid, paytype, amount, refs);
		trades.put(t.outTradeNo, t);
		return t;
	}

	static String refused(String msg) {
		JSONObject o = new JSONObject();
		o.put("code", "1");
		o.put("msg", msg);
		return o.toJSONString();
	}

	/** {"code":"0","msg":"","pay":{...}}: an Alipay order string or WeChat prepay parameters. */
	String payAnswer(Request r, Trade t) {
		JSONObject pay = Backend.object();
		if (t.paytype.equals("1")) {
			pay.put("out_trade_no", t.outTradeNo);
			// The sign here is random hex, unlike a real Alipay order string, whose sign is an
			// RSA2 signature of the other parameters made with the merchant's private key; Alipay
			// would not accept this string.
			pay.put("paramStrs", "app_id=" + ALIPAY_APP_ID + "&method=alipay.trade.app.pay&charset=utf-8"
					+ "&biz_content={\"out_trade_no\":\"" + t.outTradeNo + "\",\"total_amount\":\""
					+ Backend.money(t.amount) + "\",\"subject\":\"" + r.param("subject", "") + "\"}"
					+ "&out_trade_no=" + t.outTradeNo + "&sign_type=RSA2&sign=" + b.randomHex(32));
		} else {
			pay.put("return_code", "SUCCESS");
			pay.put("return_msg", "OK");
			pay.put("appid", wechatAppId);
			pay.put("mch_id", "1900000109");
			pay.put("device_info", r.param("device_info", "WEB"));
			pay.put("nonce_str", b.randomHex(16));
			// The sign here is random, unlike WeChat Pay, which computes the sign from the other
			// parameters with the merchant key, so these parameters would not verify.
			pay.put("sign", b.randomHex(16).toUpperCase());
			pay.put("trade_type", r.param("trade_type", "APP"));
			pay.put("prepay_id", "wx" + b.randomHex(14));
			pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			pay.put("out_trade_no", t.outTradeNo);
		}
		JSONObject o = Backend.object();
		o.put("code", "0");
		o.put("msg", "");
		o.put("pay", pay);
		return o.toJSONString();
	}

	/** {"code":0} when the user's trade of this kind is paid. */
	String check(Request r, String kind) {
		Trade t = trades.get(r.param("out_trade_no", ""));
		JSONObject o = new JSONObject();
		boolean known = t != null && t.kind.equals(kind) && t.userid.equals(r.user.userid);
		o.put("code", !known ? 2 : t.paid ? 0 : 1);
		o.put("msg", !known ? "交易不存在" : t.paid ? "支付成功" : "未支付");
		return o.toJSONString();
	}

	// ---- top-ups ----

	private void depositRoutes() {
		b.routeForUser("/base/deposit!queryDepositLists.do", r -> {
			JSONArray list = new JSONArray();
			for (int p : TOP_UPS) {
				JSONObject o = new JSONObject();
				o.put("price", String.valueOf(p));
				list.add(o);
			}
			return list.toJSONString();
		});
		b.routeForUser("/base/deposit!queryDepositHistory.do", r -> {
			JSONArray list = new JSONArray();
			list.addAll(Backend.page(wallet(r.user).deposits, r, "page"));
			return list.toJSONString();
		});
		b.routeForUser("/base/deposit!alipayOrder.do", r -> deposit(r, "1"));
		b.routeForUser("/base/deposit!payOrder.do", r -> deposit(r, "2"));
		b.routeForUser("/base/deposit!checkDepositByOutTradeNo.do", r -> check(r, "deposit"));
	}

	private String deposit(Request r, String paytype) {
		BigDecimal amount = Backend.decimal(r.param("total_fee"));
		if (amount == null || amount.signum() <= 0) return refused("充值金额不正确");
		JSONObject d = Backend.object();
		d.put("deporderid", "DP" + nextDeposit++);
		d.put("verifyamt", Backend.money(amount));
		d.put("paytype", paytype);
		d.put("verifystatus", "0");
		d.put("createtime", Backend.now());
		wallet(r.user).deposits.add(0, d);
		return payAnswer(r, newTrade("deposit", r.user, paytype, amount, List.of(d.getString("deporderid"))));
	}

	// ---- coins and red bags ----

	private void coinRoutes() {
		b.routeForUser("/base/coin!queryCoinForApp.do", r -> {
			Wallet w = wallet(r.user);
			JSONObject o = Backend.object();
			o.put("coin", String.valueOf(w.coins));
			o.put("coindetail", new JSONArray(new ArrayList<>(w.coinLog)));
			return o.toJSONString();
		});
		b.routeForUser("/bit/bit!getBit.do", r -> {
			Wallet w = wallet(r.user);
			JSONObject o = new JSONObject();
			String today = LocalDate.now().toString();
			if (today.equals(w.redBagDay)) {
				o.put("code", 0);
				o.put("msg", "今天的红包已经领过了，明天再来吧");
				return o.toJSONString();
			}
			int amt = RED_BAGS[w.redBags++ % RED_BAGS.length];
			w.redBagDay = today;
			w.redBagCoins += amt;
			addCoins(w, amt, "领取红包");
			o.put("code", 1);
			o.put("msg", "恭喜您获得" + amt + "个柜币");
			o.put("amt", String.valueOf(amt));
			return o.toJSONString();
		});
		b.routeForUser("/bit/bit!queryAmt.do", r -> {
			JSONObject o = new JSONObject();
			o.put("amt", (double) wallet(r.user).redBagCoins);
			return o.toJSONString();
		});
	}

	private static void addCoins(Wallet w, int n, String remark) {
		w.coins += n;
		JSONObject e = Backend.object();
		e.put("coin", (n > 0 ? "+" : "") + n);
		e.put("remark", remark);
		e.put("createtime", Backend.now());
		w.coinLog.add(0, e);
	}

	/** Coins for confirming an order's fees: one per full 100 yuan of its fees. */
	int rewardCoins(Account u, Order o) {
		BigDecimal total = o.unpaid().add(o.paidTotal());
		int n = total.divide(BigDecimal.valueOf(100), 0, RoundingMode.DOWN).intValue();
		if (n > 0) addCoins(wallet(u), n, "确认订单" + o.ddid + "费用奖励");
		return n;
	}

	int coins(Account u) {
		return wallet(u).coins;
	}

	/** Takes coins (positive n) or gives them back (negative n). */
	void spendCoins(Account u, int n, String remark) {
		if (n != 0) addCoins(wallet(u), -n, remark);
	}

	// ---- test side: what an operator or a payment provider does ----

	/** Credits a customer's purse (as an operator would); returns the new balance. */
	public String giveMoney(String userid, String amount) {
		synchronized (b) {
			Wallet w = wallet(b.requireAccount(userid).userid);
			w.purse = w.purse.add(new BigDecimal(amount));
			return Backend.money(w.purse);
		}
	}

	/** Gives a customer coins; returns the new count. */
	public int giveCoins(String userid, int n, String remark) {
		synchronized (b) {
			Wallet w = wallet(b.requireAccount(userid).userid);
			addCoins(w, n, remark);
			return w.coins;
		}
	}

	/** Gives a coupon of a kind (CP01 welcome, CP02 share, CP03 1000-off-120); negative days give an expired one. Returns its ccid. */
	public String giveCoupon(String userid, String couponid, int validDays) {
		synchronized (b) {
			return give(b.requireAccount(userid).userid, couponid, validDays).ccid;
		}
	}

	/** The payment provider reports the trade paid: fees, top-up or goods order take effect. */
	public void confirmPayment(String outTradeNo) {
		synchronized (b) {
			Trade t = trades.get(outTradeNo);
			if (t == null) throw new IllegalArgumentException("no trade " + outTradeNo);
			if (t.paid) return;
			t.paid = true;
			Account u = b.requireAccount(t.userid);
			switch (t.kind) {
			case "cost" -> {
				List<Order> os = b.orders.own(u, t.refs.toArray(new String[0]));
				if (os != null) payFees(os);
			}
			case "deposit" -> {
				Wallet w = wallet(u);
				w.purse = w.purse.add(t.amount);
				for (JSONObject d : w.deposits) if (d.getString("deporderid").equals(t.refs.get(0))) d.put("verifystatus", "1");
			}
			default -> b.mall.paid(t.refs.get(0));
			}
		}
	}

	/** The last trade made, or null (to learn the out_trade_no the app was handed). */
	public Trade lastTrade() {
		synchronized (b) {
			Trade last = null;
			for (Trade t : trades.values()) last = t;
			return last;
		}
	}

	/** The purse balance, e.g. "12.50". */
	public String purse(String userid) {
		synchronized (b) {
			return Backend.money(wallet(b.requireAccount(userid).userid).purse);
		}
	}

	public int coins(String userid) {
		synchronized (b) {
			return wallet(b.requireAccount(userid).userid).coins;
		}
	}

	/** A customer's coupons. */
	public List<Coupon> couponsOf(String userid) {
		synchronized (b) {
			List<Coupon> out = new ArrayList<>();
			for (Coupon c : coupons.values()) if (c.userid.equals(userid)) out.add(c);
			return out;
		}
	}

	/** What Alipay's SDK hands back for a paid trade (old k="v"& form, which the app parses). */
	public static String alipayResult(String outTradeNo) {
		return "partner=\"2088000000000000\"&seller_id=\"pay@landelio.test\"&out_trade_no=\"" + outTradeNo
				+ "\"&subject=\"landelio\"&success=\"true\"&sign_type=\"RSA\"&sign=\"c2lnbmVk\"";
	}
}
