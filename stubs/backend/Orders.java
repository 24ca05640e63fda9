// Stand-in for the app's backend server (see Backend): the order store and the drivers (master
// data), with the paths for sending, saving, editing, listing and deleting orders, an order's
// detail, files, track, originals and fee confirmation, and the driver look-ups. What only a
// driver's app can do (accept, advance, photos, fees, PDFs, track, mailing originals) is done by
// the public test-side methods at the end.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

public final class Orders {

	/** A driver; past* are his record before this stand-in started. */
	public record Driver(String userid, String xm, String cph, String account, String trailerbrand,
			String trailermodel, int pastOrders, int pastJudgements, float pastScoreSum) {}

	private final Backend b;
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final Map<String, Driver> drivers = new LinkedHashMap<>();
	private int nextDdid = 100001, nextFee = 1, nextFile = 1;

	Orders(Backend b) {
		this.b = b;
		addDriver(new Driver("20001", "张伟", "粤B12345", "13800000001", "中集", "三轴骨架车", 128, 40, 188f));
		addDriver(new Driver("20002", "李强", "粤B67890", "13800000002", "通华", "两轴平板车", 56, 20, 86f));
		addDriver(new Driver("20003", "王磊", "粤S24680", "13800000003", "中集", "鹅颈骨架车", 312, 90, 441f));
		addDriver(new Driver("20004", "陈刚", "粤A13579", "13800000004", "华骏", "三轴骨架车", 9, 3, 12f));
	}

	private void addDriver(Driver d) {
		drivers.put(d.userid(), d);
	}

	void register() {
		b.routeForUser("/cusm/order!saveOrderDomain.do", this::commit);
		b.routeForUser("/cusm/order!saveDraft.do", this::saveDraft);
		b.routeForUser("/cusm/order!updateOrder.do", this::update);
		b.routeForUser("/cusm/order!deleteOrder.do", this::delete);
		b.routeForUser("/cusm/order!queryPlanForApp.do", r -> list(r, o -> o.status == Order.PLAN));
		b.routeForUser("/cusm/order!queryCancelOrderForApp.do", r -> list(r, o -> o.status == Order.EXPIRED));
		b.routeForUser("/cusm/order!queryOrderListForCus.do", r -> list(r, statusIn(r)));
		b.routeForUser("/cusm/order!queryOrderListForCusNew.do", this::listWithCounts);
		b.routeForUser("/cusm/order!queryOrderByOrderID.do", r -> {
			Order o = own(r.user, r.param("ddid"));
			return o == null ? "{}" : Backend.json(json(o));
		});
		b.routeForUser("/cusm/order!queryHistoryOrderForApp.do", this::historyFreight);
		b.routeForUser("/cusm/order!applyBill.do", this::applyBill);
		b.routeForUser("/cusm/order!findPointByOrderId.do", this::points);
		b.routeForUser("/cusm/order!changeBillStatus.do", this::confirmFees);
		b.routeForUser("/cusm/order!updateOrderInfoBySJApp.do", r -> {
			Order o = own(r.user, r.param("ddid"));
			if (o == null) return Backend.answer(false, "订单不存在");
			if (!"sendOrderCost".equals(r.param("orderOperate"))) return Backend.answer(false, "不支持的操作");
			if (o.status != Order.RETURNED) return Backend.answer(false, "订单还未还柜");
			o.status = Order.FEES_UPLOADED;		// no extra fee
			return Backend.answer(true, "已提交，无额外费用");
		});
		b.routeForUser("/base/upLoad!viewFileById.do", r -> {
			Order o = own(r.user, r.param("billid"));
			JSONObject a = new JSONObject();
			int type = Backend.intOr(r.param("filetype"), -1);
			a.put("fileUrl", o == null || type < 0 ? "false" : new JSONArray(new ArrayList<>(o.files(type))));
			return a.toJSONString();
		});
		b.routeForUser("/base/upLoad!doUploadFile.do", r -> {
			Order o = own(r.user, r.param("ddid"));
			byte[] file = r.file("file1");
			if (o == null || file == null) return Backend.answer(false, o == null ? "订单不存在" : "没有文件");
			keepFile(o, 2, file, "jpg");
			return Backend.answer(true, "上传成功");
		});
		b.upload("2", this::uploadSo);		// SO photos (or a container number with its photo)
		b.upload("9", this::uploadFee);		// a driver's fee with its receipt photo
		b.routeForUser("/order!queryDriver.do", r -> {
			JSONArray list = new JSONArray();
			String id = r.param("sjhm"), key = r.param("queryparam", "").trim();
			for (Driver d : drivers.values()) {
				boolean hit = id != null ? d.userid().equals(id)
						: d.xm().contains(key) || d.cph().contains(key) || d.account().contains(key);
				if (!hit) continue;
				JSONObject o = Backend.object();
				o.put("value", d.userid());
				o.put("text", d.xm() + "-" + d.cph());
				o.put("account", d.account());
				list.add(o);
			}
			return list.toJSONString();
		});
		b.routeForUser("/order!queryDriverForCusForApp.do", r -> {
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (Order o : orders.values()) {
				if (o.fbr.equals(r.user.userid) && !o.jdrid.isEmpty()) counts.merge(o.jdrid, 1, Integer::sum);
			}
			JSONArray list = new JSONArray();
			counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(e -> {
				Driver d = drivers.get(e.getKey());
				JSONObject o = Backend.object();
				o.put("userid", d.userid());
				o.put("xm", d.xm());
				o.put("cph", d.cph());
				o.put("trailerbrand", d.trailerbrand());
				o.put("trailermodel", d.trailermodel());
				o.put("counts", String.valueOf(e.getValue()));
				list.add(o);
			});
			return list.toJSONString();
		});
	}

	// ---- send, save, edit, delete ----

	private String commit(Request r) {
		Order old = own(r.user, r.param("ddid"));
		if (old != null && old.status != Order.PLAN && old.status != Order.EXPIRED) old = null;	// only a plan or an expired order is sent again under its ddid
		Order o = old != null ? old : new Order("DD" + nextDdid, r.user.userid);
		String problem = takeChecked(o, r);
		if (problem != null) return Backend.answer(false, problem);
		if (old == null) {
			nextDdid++;
			orders.put(o.ddid, o);
		}
		o.status = o.flag("sfsj") == 1 ? Order.APPOINTED : Order.PUBLISHED;
		o.fbsj = Backend.now();
		baseFees(o);
		JSONObject a = new JSONObject();
		a.put("success", true);
		a.put("msg", "下单成功");
		a.put("ddid", o.ddid);
		return a.toJSONString();
	}

	private String saveDraft(Request r) {
		Order o = own(r.user, r.param("ddid"));
		if (o != null && o.status != Order.PLAN) return Backend.answer(false, "只能修改计划订单");
		if (o == null) {
			o = new Order("DD" + nextDdid++, r.user.userid);
			o.status = Order.PLAN;
			orders.put(o.ddid, o);
		}
		o.take(r);
		o.fbsj = Backend.now();
		return Backend.answer(true, "已保存为计划订单");
	}

	private String update(Request r) {
		Order o = own(r.user, r.param("ddid"));
		if (o == null) return Backend.answer(false, "订单不存在");
		if (!o.unaccepted()) return Backend.answer(false, "订单已被接单，不能修改");
		String problem = takeChecked(o, r);
		if (problem != null) return Backend.answer(false, problem);
		o.status = o.flag("sfsj") == 1 ? Order.APPOINTED : Order.PUBLISHED;
		baseFees(o);
		return Backend.answer(true, "订单修改成功");
	}

	/** Applies the form in r to o if the result is a complete order (coupon included); else says why. */
	private String takeChecked(Order o, Request r) {
		Order c = new Order(o.ddid, o.fbr);
		c.form.putAll(o.form);
		c.take(r);
		String problem = check(c);
		if (problem != null) return problem;
		String ccid = r.param("ccid", "");
		String amount = "";
		if (!ccid.isEmpty()) {
			BigDecimal actual = b.money.couponPrice(r.user, ccid, c.decimal("yfje"), o.ddid);
			if (actual == null) return "优惠券不可用";
			amount = Backend.money(actual);
		}
		if (!o.ccid.isEmpty() && !o.ccid.equals(ccid)) b.money.releaseCoupon(o.ccid);
		if (!ccid.isEmpty()) b.money.useCoupon(ccid, o.ddid);
		o.form.clear();
		o.form.putAll(c.form);
		o.ccid = ccid;
		o.amount = amount;
		return null;
	}

	private String check(Order c) {
		if (c.text("qdwz").isEmpty() || c.text("zdwz").isEmpty()) return "请选择起运港和目的地";
		if (!c.text("ddsj").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")) return "请选择装卸货时间";
		Integer gx = c.integer("gxbh"), sl = c.integer("sl");
		if (gx == null || gx < 1 || gx >= Places.BOX_TYPES.length) return "请选择柜型";
		if (sl == null || sl < 1) return "请填写柜量";
		BigDecimal yf = c.decimal("yfje");
		if (yf == null || yf.signum() < 0) return "请填写运费";
		for (String k : new String[] {"bdf", "mtf"}) {
			if (!c.text(k).isEmpty() && c.decimal(k) == null) return "费用格式不正确";
		}
		if (c.flag("sfsj") == 1 && !drivers.containsKey(c.text("sjhm"))) return "指定的司机不存在";
		if (!c.text("containerowner").isEmpty() && b.places.ownerName(c.text("containerowner")).isEmpty()) return "箱属公司不存在";
		return null;
	}

	/** The fees the order itself names (freight 1, dock 4, filing 6), kept while unpaid. */
	private void baseFees(Order o) {
		o.fees.removeIf(f -> !f.paid() && (f.costtype == 1 || f.costtype == 4 || f.costtype == 6));
		fee(o, 1, o.freight());
		fee(o, 4, o.decimal("mtf"));
		fee(o, 6, o.decimal("bdf"));
	}

	private Order.Fee fee(Order o, int costtype, BigDecimal amount) {
		if (amount == null || amount.signum() <= 0) return null;
		Order.Fee f = new Order.Fee("F" + nextFee++, costtype, amount);
		o.fees.add(f);
		return f;
	}

	private String delete(Request r) {
		Order o = own(r.user, r.param("ddid"));
		if (o == null) return Backend.answer(false, "订单不存在");
		if (!o.unaccepted() && o.status != Order.PLAN && o.status != Order.EXPIRED) {
			return Backend.answer(false, "订单已被接单，不能删除");
		}
		if (o.paidTotal().signum() > 0) return Backend.answer(false, "订单已有付款，不能删除");
		if (!o.ccid.isEmpty()) b.money.releaseCoupon(o.ccid);
		orders.remove(o.ddid);
		return Backend.answer(true, "订单已删除");
	}

	// ---- lists and detail ----

	private static Predicate<Order> statusIn(Request r) {
		Set<Integer> wanted = new TreeSet<>();
		for (String k : new String[] {"ddzt", "ddzt1"}) {
			int s = Backend.intOr(r.param(k), -1);
			if (s >= 0) wanted.add(s);
		}
		return o -> wanted.contains(o.status);
	}

	private String list(Request r, Predicate<Order> which) {
		JSONArray list = new JSONArray();
		for (Order o : Backend.page(mine(r.user, which), r, "pageNo")) list.add(json(o));
		return Backend.json(list);
	}

	private String listWithCounts(Request r) {
		JSONObject a = Backend.object();
		a.put("ddzt23", mine(r.user, o -> o.status == Order.ACCEPTED || o.status == Order.APPOINTED).size());
		for (int s = Order.SIGNED; s <= Order.RETURNED; s++) {
			final int st = s;
			a.put("ddzt" + s, mine(r.user, o -> o.status == st).size());
		}
		JSONArray list = new JSONArray();
		for (Order o : Backend.page(mine(r.user, statusIn(r)), r, "pageNo")) list.add(json(o));
		a.put("orderList", list);
		return Backend.json(a);
	}

	/** The user's orders matching, newest first. */
	private List<Order> mine(Account u, Predicate<Order> which) {
		List<Order> out = new ArrayList<>();
		for (Order o : orders.values()) if (o.fbr.equals(u.userid) && which.test(o)) out.add(o);
		out.sort(Comparator.comparing((Order o) -> o.fbsj).thenComparing(o -> o.ddid).reversed());
		return out;
	}

	/** Everything the app reads about an order (detail and every list). */
	JSONObject json(Order o) {
		JSONObject j = Backend.object();
		j.put("ddid", o.ddid);
		j.put("ddzt", o.status);
		j.put("ddztstr", Order.STATUS_TEXT[o.status]);
		for (String k : Order.TEXT_KEYS) j.put(k, o.text(k));
		for (String k : Order.INT_KEYS) j.put(k, o.integer(k));
		for (String k : Order.MONEY_KEYS) j.put(k, o.decimal(k));
		for (String k : Order.FLAG_KEYS) j.put(k, o.flag(k));
		j.put("fbr", o.fbr);
		j.put("fbsj", o.fbsj);
		j.put("ownername", b.places.ownerName(o.text("containerowner")));
		Driver d = drivers.get(o.jdrid);
		j.put("jdrid", o.jdrid);
		j.put("xm", d == null ? "" : d.xm());
		j.put("cph", d == null ? "" : d.cph());
		j.put("account", d == null ? "" : d.account());
		j.put("amount", o.amount);
		j.put("ccid", o.ccid);
		j.put("billstatus", o.billstatus);
		j.put("isjudge", o.byCustomer == null ? "0" : "1");
		return j;
	}

	private String historyFreight(Request r) {
		String from = r.param("qdwz", ""), to = r.param("zdwz", "");
		int pg = Backend.intOr(r.param("sfpg"), 0), st = Backend.intOr(r.param("sfst"), 0);
		for (Order o : mine(r.user, o -> o.status != Order.PLAN)) {
			if (o.text("qdwz").equals(from) && o.text("zdwz").equals(to) && o.flag("sfpg") == pg
					&& o.flag("sfst") == st && o.decimal("yfje") != null) {
				JSONObject a = new JSONObject();
				a.put("success", true);
				a.put("yfje", o.decimal("yfje").toPlainString());
				return a.toJSONString();
			}
		}
		return Backend.answer(false, "暂无该线路的历史运费");
	}

	private String applyBill(Request r) {
		Order o = own(r.user, r.param("ddid"));
		if (o == null) return Backend.answer(false, "订单不存在");
		if (!"2".equals(o.text("loadingtype"))) return Backend.answer(false, "装货订单没有原件");
		if (o.status < Order.LOADED || o.status == Order.EXPIRED) return Backend.answer(false, "货物还未卸完，暂不能申请原件");
		if (o.billstatus != 0) return Backend.answer(false, "已申请过原件");
		if (b.mall.address(r.user, r.param("addrid")) == null) return Backend.answer(false, "请选择收件地址");
		o.billstatus = 100;
		o.billAddrid = r.param("addrid");
		return Backend.answer(true, "申请成功，原件将邮寄到您的地址");
	}

	private String points(Request r) {
		Order o = own(r.user, r.param("ddid"));
		JSONArray list = new JSONArray();
		if (o == null) return list.toJSONString();
		Driver d = drivers.get(o.jdrid);
		for (Order.TrackPoint p : o.track) {
			JSONObject j = Backend.object();
			j.put("ddzt", String.valueOf(p.status()));
			j.put("ddztstr", Order.STATUS_TEXT[p.status()]);
			j.put("type", String.valueOf(p.status()));
			j.put("point_x", String.valueOf(p.lng()));
			j.put("point_y", String.valueOf(p.lat()));
			j.put("time", p.time());
			j.put("userid", o.jdrid);
			j.put("xm", d == null ? "" : d.xm());
			j.put("cph", d == null ? "" : d.cph());
			j.put("orderaddress", o.text("orderaddress"));
			list.add(j);
		}
		return list.toJSONString();
	}

	private String confirmFees(Request r) {
		Order o = own(r.user, r.param("ddid"));
		if (o == null) return Backend.answer(false, "订单不存在");
		if (!"affirmOrder".equals(r.param("orderOperate"))) return Backend.answer(false, "不支持的操作");
		if (o.status != Order.FEES_UPLOADED) return Backend.answer(false, "订单费用还未上传或已确认");
		o.status = o.unpaid().signum() == 0 ? Order.PAID : Order.CONFIRMED;
		int coins = b.money.rewardCoins(r.user, o);
		JSONObject a = new JSONObject();
		a.put("success", true);
		a.put("msg", "确认费用成功");
		a.put("coinamt", String.valueOf(coins));
		return a.toJSONString();
	}

	// ---- uploads from the app ----

	private String uploadSo(Request r) {
		Order o = own(r.user, r.param("ddid"));
		if (o == null) return Backend.answer(false, "订单不存在");
		if ("uploadSo".equals(r.param("orderOperate"))) {
			if (o.status > Order.APPOINTED || o.status == Order.PLAN) return Backend.answer(false, "当前订单不能上传SO");
			List<byte[]> photos = Backend.base64Files(r.param("files"));
			if (photos.isEmpty() && Backend.empty(r.param("billofladingno"))) return Backend.answer(false, "请上传SO或填写提单号");
			for (byte[] p : photos) keepFile(o, 2, p, "jpg");
			if (r.param("billofladingno") != null) o.form.put("billofladingno", r.param("billofladingno").trim());
			return Backend.answer(true, "上传成功");
		}
		if (Backend.empty(r.param("containerno"))) return Backend.answer(false, "请填写柜号");
		o.form.put("containerno", r.param("containerno").trim());
		if (r.file("swfUploadFile") != null) keepFile(o, 4, r.file("swfUploadFile"), "jpg");
		return Backend.answer(true, "上传成功");
	}

	private String uploadFee(Request r) {
		Order o = own(r.user, r.param("ddid"));
		BigDecimal amt = Backend.decimal(r.param("amt"));
		int type = Backend.intOr(r.param("costtype"), 0);
		if (o == null) return Backend.answer(false, "订单不存在");
		if (amt == null || amt.signum() <= 0 || type < 1 || type > 6) return Backend.answer(false, "费用不正确");
		if (o.status != Order.RETURNED && o.status != Order.FEES_UPLOADED) return Backend.answer(false, "订单还未还柜");
		fee(o, type, amt);
		if (r.file("swfUploadFile") != null) keepFile(o, 9, r.file("swfUploadFile"), "jpg");
		o.status = Order.FEES_UPLOADED;
		return Backend.answer(true, "费用上传成功");
	}

	private String keepFile(Order o, int filetype, byte[] content, String ext) {
		String url = b.store("/files/order/" + o.ddid + "/" + filetype + "-" + nextFile++ + "." + ext, content);
		o.files(filetype).add(url);
		return url;
	}

	// ---- for the other areas ----

	/** The user's order with this ddid, or null. */
	Order own(Account u, String ddid) {
		Order o = ddid == null ? null : orders.get(ddid.trim());
		return o != null && o.fbr.equals(u.userid) ? o : null;
	}

	/** The user's orders named in a comma list; null if any is unknown or not the user's. */
	List<Order> own(Account u, String[] ddids) {
		List<Order> out = new ArrayList<>();
		for (String id : ddids) {
			if (id.trim().isEmpty()) continue;
			Order o = own(u, id);
			if (o == null) return null;
			if (!out.contains(o)) out.add(o);
		}
		return out;
	}

	List<Order> all(Predicate<Order> which) {
		List<Order> out = new ArrayList<>();
		for (Order o : orders.values()) if (which.test(o)) out.add(o);
		return out;
	}

	/** The driver with this userid, or null. */
	public Driver driver(String userid) {
		return userid == null ? null : drivers.get(userid);
	}

	public List<Driver> drivers() {
		return new ArrayList<>(drivers.values());
	}

	// ---- test side: what a driver's app does ----

	/** The order with this ddid (to read in a test). */
	public Order order(String ddid) {
		synchronized (b) {
			return require(ddid);
		}
	}

	/** The orders of a customer, newest first. */
	public List<Order> ordersOf(String userid) {
		synchronized (b) {
			return mine(b.requireAccount(userid), o -> true);
		}
	}

	/** Driver takes a waiting order (an appointed one only by its designated driver): status 2. */
	public void acceptOrder(String ddid, String driverUserid) {
		synchronized (b) {
			Order o = require(ddid);
			Driver d = drivers.get(driverUserid);
			if (d == null) throw new IllegalArgumentException("no driver " + driverUserid);
			if (!o.unaccepted()) throw new IllegalStateException(o + " is not waiting for a driver");
			if (o.status == Order.APPOINTED && !o.text("sjhm").equals(driverUserid)) {
				throw new IllegalStateException(o + " is appointed to driver " + o.text("sjhm"));
			}
			o.jdrid = driverUserid;
			o.status = Order.ACCEPTED;
			b.profile.pushMessage(o.fbr, "订单已接单", "您的订单" + o.ddid + "已由司机" + d.xm() + "（" + d.cph() + "）接单。");
		}
	}

	/** Moves a taken order forward to status 4..10 (see Order); going back is refused. */
	public void advanceOrder(String ddid, int status) {
		synchronized (b) {
			Order o = require(ddid);
			if (o.jdrid.isEmpty() || status <= o.status || status < Order.SIGNED || status > Order.PAID) {
				throw new IllegalStateException("cannot move " + o + " to status " + status);
			}
			o.status = status;
		}
	}

	/** Nobody took the order in time: status 11 (re-issued by sending it again with its ddid). */
	public void expireOrder(String ddid) {
		synchronized (b) {
			Order o = require(ddid);
			if (!o.unaccepted()) throw new IllegalStateException(o + " is not waiting for a driver");
			o.status = Order.EXPIRED;
			o.fees.removeIf(f -> !f.paid());
			if (!o.ccid.isEmpty()) b.money.releaseCoupon(o.ccid);
			o.ccid = "";
			o.amount = "";
		}
	}

	/** The container and seal numbers the driver reports. */
	public void setContainer(String ddid, String containerno, String sealno, String othercontainerno, String othersealno) {
		synchronized (b) {
			Order o = require(ddid);
			o.form.put("containerno", containerno);
			o.form.put("sealno", sealno);
			o.form.put("othercontainerno", othercontainerno);
			o.form.put("othersealno", othersealno);
		}
	}

	/** A step photo (filetype 4 pickup, 6 loading, 7 return, 9 fee receipt); returns its URL. */
	public String addPhoto(String ddid, int filetype, byte[] jpeg) {
		synchronized (b) {
			return keepFile(require(ddid), filetype, jpeg, "jpg");
		}
	}

	/** A fee the driver charges (costtype 1..6); returns the fee id. */
	public String addFee(String ddid, int costtype, String amount) {
		synchronized (b) {
			if (costtype < 1 || costtype > 6) throw new IllegalArgumentException("costtype " + costtype);
			Order.Fee f = fee(require(ddid), costtype, new BigDecimal(amount));
			if (f == null) throw new IllegalArgumentException("amount must be positive: " + amount);
			return f.id;
		}
	}

	/** The fee sheet PDF the customer confirms (filetype 10); returns its URL. */
	public String uploadFeeSheetPdf(String ddid, byte[] pdf) {
		synchronized (b) {
			return keepFile(require(ddid), 10, pdf, "pdf");
		}
	}

	/** The signed receipt PDF of an unloading order (filetype 11); returns its URL. */
	public String uploadSignedPdf(String ddid, byte[] pdf) {
		synchronized (b) {
			return keepFile(require(ddid), 11, pdf, "pdf");
		}
	}

	/** A driver position, stamped now with the order's status. */
	public void addTrackPoint(String ddid, double lat, double lng) {
		synchronized (b) {
			Order o = require(ddid);
			o.track.add(new Order.TrackPoint(lat, lng, Backend.now(), o.status));
		}
	}

	/** The originals applied for go out by courier: billstatus 200, 300 once the parcel is signed. */
	public void mailOriginals(String ddid, String company, String number) {
		synchronized (b) {
			Order o = require(ddid);
			if (o.billstatus != 100) throw new IllegalStateException(o + " has no application for originals");
			o.billstatus = 200;
			b.courier.send(number, company, o.ddid, () -> o.billstatus = 300);
		}
	}

	private Order require(String ddid) {
		Order o = orders.get(ddid);
		if (o == null) throw new IllegalArgumentException("no order " + ddid + "; orders: " + Arrays.toString(orders.keySet().toArray()));
		return o;
	}
}
