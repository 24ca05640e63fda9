// Stand-in for the app's backend server (see Backend): judgements between customer and driver
// after an order (stars and tags), the drivers' cards computed from them, and complaints. Master
// data: evaluation tags for drivers and for customers, complaint reasons. A test-side method
// stands in for the driver judging the customer.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Reviews {

	/** A tag; pointtype 1 praise, 2 criticism. */
	public record Tag(String id, String title, int pointtype) {}

	/** A complaint a customer filed about an order. */
	public record Complaint(String ddid, String reasonId, String reason, String content, String time) {}

	private final Backend b;
	private final Map<String, Tag> driverTags = new LinkedHashMap<>();		// customer's words about a driver
	private final Map<String, Tag> customerTags = new LinkedHashMap<>();	// driver's words about a customer
	private final Map<String, String> reasons = new LinkedHashMap<>();
	private final List<Complaint> complaints = new ArrayList<>();

	Reviews(Backend b) {
		this.b = b;
		for (Tag t : new Tag[] {new Tag("E01", "准时到达", 1), new Tag("E02", "服务热情", 1), new Tag("E03", "车况良好", 1),
				new Tag("E04", "驾驶平稳", 1), new Tag("E05", "沟通顺畅", 1), new Tag("E06", "迟到", 2)}) driverTags.put(t.id(), t);
		for (Tag t : new Tag[] {new Tag("K01", "货物准备充分", 1), new Tag("K02", "付款及时", 1), new Tag("K03", "装卸高效", 1),
				new Tag("K04", "等待时间长", 2)}) customerTags.put(t.id(), t);
		reasons.put("1", "司机迟到");
		reasons.put("2", "服务态度差");
		reasons.put("3", "货物损坏");
		reasons.put("4", "乱收费用");
		reasons.put("5", "其他");
	}

	void register() {
		b.routeForUser("/cusm/judge!getDriverInfoToJudge.do", r -> {
			Orders.Driver d = b.orders.driver(r.param("csid"));
			if (d == null) return "{}";
			JSONObject o = card(d);
			o.put("tags", tags(new ArrayList<>(driverTags.keySet()), driverTags));
			return o.toJSONString();
		});
		b.routeForUser("/cusm/judge!getJudgeDriverInfo.do", r -> {
			Order order = b.orders.own(r.user, r.param("orderid"));
			Orders.Driver d = b.orders.driver(r.param("csid"));
			if (order == null || d == null || !order.jdrid.equals(d.userid())) return "{}";
			JSONObject o = card(d);
			o.put("myscore", order.byCustomer == null ? "" : String.format(Locale.ROOT, "%.1f", order.byCustomer.score()));
			JSONObject tags = new JSONObject();
			tags.put("judgeCust", tags(order.byDriver == null ? List.of() : order.byDriver.tags(), customerTags));
			tags.put("judgeDriver", tags(order.byCustomer == null ? List.of() : order.byCustomer.tags(), driverTags));
			o.put("tags", tags);
			return o.toJSONString();
		});
		b.routeForUser("/cusm/judge!getDriverInfo.do", r -> {
			Orders.Driver d = b.orders.driver(r.param("jdrid"));
			if (d == null) return "{}";
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (Order o : judged(d)) for (String t : o.byCustomer.tags()) counts.merge(t, 1, Integer::sum);
			JSONArray list = new JSONArray();
			for (Tag t : driverTags.values()) {
				JSONObject j = Backend.object();
				j.put("title", t.title());
				j.put("tagcount", counts.getOrDefault(t.id(), 0));
				j.put("pointtype", t.pointtype());
				list.add(j);
			}
			JSONObject o = card(d);
			o.put("tags", list);
			return o.toJSONString();
		});
		b.routeForUser("/cusm/judge!saveJudge.do", r -> {
			Order o = b.orders.own(r.user, r.param("orderid"));
			String problem = judgeProblem(o, r.param("csid"));
			float score = parseScore(r.param("score"));
			if (problem == null && (score < 1 || score > 5)) problem = "请给司机打分";
			List<String> tags = new ArrayList<>();
			for (String t : r.param("contentids", "").split(",")) {
				if (t.trim().isEmpty()) continue;
				if (!driverTags.containsKey(t.trim())) problem = "评价标签不存在";
				tags.add(t.trim());
			}
			if (problem != null) return Backend.answer(false, problem);
			o.byCustomer = new Order.Judgement(score, tags, r.param("content", ""), Backend.now());
			return Backend.answer(true, "评价成功");
		});
		b.routeForUser("/base/evaluation!saveEvaluationInfo.do", r -> {
			Order o = b.orders.own(r.user, r.param("ddid"));
			String problem = judgeProblem(o, o == null ? null : o.jdrid);
			int level = Backend.intOr(r.param("plevel"), 0);
			if (problem == null && (level < 1 || level > 5)) problem = "请选择评价等级";
			if (problem != null) return Backend.answer(false, problem);
			o.byCustomer = new Order.Judgement(level, List.of(), r.param("desccontent", ""), Backend.now());
			return Backend.answer(true, "评价成功");
		});
		b.routeForUser("/complain!queryComplainListForApp.do", r -> {
			JSONArray list = new JSONArray();
			reasons.forEach((id, title) -> {
				JSONObject j = Backend.object();
				j.put("id", id);
				j.put("title", title);
				list.add(j);
			});
			return list.toJSONString();
		});
		b.routeForUser("/complain!saveComplainUserInfo.do", r -> {
			Order o = b.orders.own(r.user, r.param("orderid"));
			String reason = reasons.get(r.param("complainid", ""));
			if (o == null) return Backend.answer(false, "订单不存在");
			if (reason == null) return Backend.answer(false, "请选择投诉原因");
			complaints.add(new Complaint(o.ddid, r.param("complainid"), reason, r.param("content", ""), Backend.now()));
			return Backend.answer(true, "投诉已提交，我们会尽快处理");
		});
	}

	private static String judgeProblem(Order o, String driver) {
		if (o == null) return "订单不存在";
		if (o.jdrid.isEmpty() || !o.jdrid.equals(driver)) return "该订单没有这个司机";
		if (o.status != Order.CONFIRMED && o.status != Order.PAID) return "订单完成后才能评价";
		if (o.byCustomer != null) return "您已评价过该订单";
		return null;
	}

	private static float parseScore(String s) {
		try {
			return s == null ? 0 : Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private List<Order> judged(Orders.Driver d) {
		return b.orders.all(o -> o.jdrid.equals(d.userid()) && o.byCustomer != null);
	}

	/** A driver's card: his record before the stand-in plus what happened here. */
	private JSONObject card(Orders.Driver d) {
		float sum = d.pastScoreSum();
		int n = d.pastJudgements();
		for (Order o : judged(d)) {
			sum += o.byCustomer.score();
			n++;
		}
		int done = d.pastOrders() + b.orders.all(o -> o.jdrid.equals(d.userid())
				&& (o.status == Order.CONFIRMED || o.status == Order.PAID)).size();
		float score = n == 0 ? 0 : sum / n;
		JSONObject o = Backend.object();
		o.put("userid", d.userid());
		o.put("username", d.xm());
		o.put("cph", d.cph());
		o.put("sfst", "1");
		o.put("ordercount", String.valueOf(done));
		o.put("score", String.format(Locale.ROOT, "%.1f", score));
		o.put("sumscore", String.format(Locale.ROOT, "%.1f", sum));
		o.put("trustscore", String.format(Locale.ROOT, "%.1f", score * 2));
		return o;
	}

	private static JSONArray tags(List<String> ids, Map<String, Tag> from) {
		JSONArray list = new JSONArray();
		for (String id : ids) {
			Tag t = from.get(id);
			if (t == null) continue;
			JSONObject j = Backend.object();
			j.put("id", t.id());
			j.put("title", t.title());
			list.add(j);
		}
		return list;
	}

	// ---- test side ----

	/** The driver judges the customer of a finished order (customer tag ids K01..K04). */
	public void driverJudgesCustomer(String ddid, float score, String... tagIds) {
		synchronized (b) {
			Order o = b.orders.order(ddid);
			if (o.jdrid.isEmpty()) throw new IllegalStateException(o + " has no driver");
			for (String t : tagIds) if (!customerTags.containsKey(t)) throw new IllegalArgumentException("no customer tag " + t);
			o.byDriver = new Order.Judgement(score, Arrays.asList(tagIds), "", Backend.now());
		}
	}

	/** The complaints filed about an order. */
	public List<Complaint> complaints(String ddid) {
		synchronized (b) {
			List<Complaint> out = new ArrayList<>();
			for (Complaint c : complaints) if (c.ddid().equals(ddid)) out.add(c);
			return out;
		}
	}
}
