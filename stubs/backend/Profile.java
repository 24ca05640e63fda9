// Stand-in for the app's backend server (see Backend): each customer's company profile with its
// review status and ID photos, the avatar, the invite code, order shares, and the message
// centre. Test-side methods stand in for the operators (approving a profile, pushing a message).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Profile {

	/** Profile keys, as the app sends and reads them. */
	static final String[] KEYS = {"pname", "creditno", "legalname", "email", "mobile", "tel", "comaddress", "remark",
			"companyname", "emailList"};
	/** Review status (audit): 0 under review, 1 approved, 2 nothing submitted. */
	public static final int REVIEWING = 0, APPROVED = 1, NONE = 2;

	private static final class Customer {
		final Map<String, String> info = new LinkedHashMap<>();	// empty until submitted
		int audit = NONE;
		final List<String> photos = new ArrayList<>();
		String avatar;											// URL, null until uploaded
		final List<JSONObject> messages = new ArrayList<>();	// newest first
	}

	private final Backend b;
	private final Map<String, Customer> customers = new LinkedHashMap<>();	// by userid
	private final Map<String, String> shares = new LinkedHashMap<>();		// shareid -> ddid
	private int nextFile = 1, nextShare = 1;

	Profile(Backend b) {
		this.b = b;
	}

	private Customer of(Account u) {
		return of(u.userid);
	}

	private Customer of(String userid) {
		return customers.computeIfAbsent(userid, k -> new Customer());
	}

	void register() {
		b.whenRegistered(a -> message(of(a), "欢迎加入", "欢迎使用集装箱拖车下单服务！新用户专享优惠券已放入您的账户，完善企业资料后即可下单。"));
		b.routeForUser("/base/cus!queryCusStatusByUserId.do", r -> {
			int audit = of(r.user).audit;
			JSONObject o = new JSONObject();
			o.put("success", audit == APPROVED);
			o.put("audit", String.valueOf(audit));
			return o.toJSONString();
		});
		b.routeForUser("/base/cus!queryCusInfoByUserId.do", r -> {
			Customer c = of(r.user);
			if (c.info.isEmpty()) return "{}";
			JSONObject o = Backend.object();
			o.put("userid", r.user.userid);
			for (String k : KEYS) o.put(k, c.info.getOrDefault(k, ""));
			return o.toJSONString();
		});
		b.routeForUser("/base/cus!saveCusInfo.do", r -> saveInfo(r, true));
		b.routeForUser("/base/cus!updateCusInfoForApp.do", r -> saveInfo(r, false));
		b.upload("3", r -> {		// ID / licence photos for the review
			Customer c = of(r.user);
			List<byte[]> photos = Backend.base64Files(r.param("files"));
			if (photos.isEmpty()) return Backend.answer(false, "没有收到图片");
			for (byte[] p : photos) c.photos.add(b.store("/files/cus/" + r.user.userid + "/" + nextFile++ + ".jpg", p));
			if (c.audit == NONE && !c.info.isEmpty()) c.audit = REVIEWING;
			return Backend.answer(true, "证件上传成功");
		});
		b.upload("5", r -> {		// avatar
			List<byte[]> photos = Backend.base64Files(r.param("files"));
			if (photos.isEmpty()) return Backend.answer(false, "没有收到图片");
			of(r.user).avatar = b.store("/files/avatar/" + r.user.userid + "-" + nextFile++ + ".jpg", photos.get(0));
			JSONObject o = new JSONObject();
			o.put("success", true);
			o.put("msg", "头像上传成功");
			o.put("picUrl", of(r.user).avatar);
			return o.toJSONString();
		});
		b.routeForUser("/base/upLoad!queryPictureByUserId.do", r -> {
			String url = of(r.user).avatar;
			if (url == null) return "{}";
			JSONObject o = new JSONObject();
			o.put("picUrl", url);
			return o.toJSONString();
		});
		b.routeForUser("/secreq/invite!getInviteCodeByUserId.do", r -> {
			JSONObject o = new JSONObject();
			o.put("invitecode", inviteCode(r.user));
			return o.toJSONString();
		});
		b.routeForUser("/base/coupon!addShare.do", r -> {
			Order order = b.orders.own(r.user, r.param("orderid"));
			if (order == null || order.status == Order.PLAN) return Backend.answer(false, "订单不存在");
			String shareid = "SH" + nextShare++;
			shares.put(shareid, order.ddid);
			boolean rewarded = b.money.shareReward(r.user, order.ddid);
			JSONObject o = Backend.object();
			o.put("success", true);
			o.put("msg", rewarded ? "分享成功，分享有礼券已放入您的账户" : "分享成功");
			o.put("invitecode", inviteCode(r.user));
			o.put("shareid", shareid);
			return o.toJSONString();
		});
		b.routeForUser("/message!queryMessageForApp.do", r -> {
			JSONArray list = new JSONArray();
			list.addAll(Backend.page(of(r.user).messages, r, "pageNo"));
			return list.toJSONString();
		});
	}

	private String saveInfo(Request r, boolean first) {
		Customer c = of(r.user);
		JSONObject o = new JSONObject();
		String problem = c.audit == APPROVED ? "资料已认证，不能修改"
				: Backend.empty(r.param("pname")) || Backend.empty(r.param("companyname")) ? "请填写姓名和公司名称"
				: !first && c.info.isEmpty() ? "请先提交资料" : null;
		if (problem != null) {
			o.put("success", 0);	// the app reads "0" as failure
			o.put("msg", problem);
			return o.toJSONString();
		}
		for (String k : KEYS) if (r.param(k) != null) c.info.put(k, r.param(k).trim());
		if (!c.photos.isEmpty() || !first) c.audit = REVIEWING;	// first save waits for its photos
		o.put("success", true);
		o.put("msg", "保存成功");
		return o.toJSONString();
	}

	static String inviteCode(Account u) {
		return "YQ" + u.userid;
	}

	private static void message(Customer c, String title, String content) {
		JSONObject m = Backend.object();
		m.put("title", title);
		m.put("content", content);
		m.put("createtime", Backend.now());
		c.messages.add(0, m);
	}

	/** Adds a message to a customer's message centre (also used by the other areas). */
	public void pushMessage(String userid, String title, String content) {
		synchronized (b) {
			message(of(b.requireAccount(userid).userid), title, content);
		}
	}

	// ---- test side: the operators ----

	/** An operator approves the submitted profile: audit 1, the customer may send orders. */
	public void approveProfile(String userid) {
		synchronized (b) {
			Customer c = of(b.requireAccount(userid).userid);
			if (c.info.isEmpty()) throw new IllegalStateException("no profile submitted by " + userid);
			c.audit = APPROVED;
			message(c, "资料审核通过", "您的企业资料已审核通过，现在可以下单了。");
		}
	}

	/** An operator empties a customer's message centre. */
	public void clearMessages(String userid) {
		synchronized (b) {
			of(b.requireAccount(userid).userid).messages.clear();
		}
	}

	/** The review status (0 reviewing, 1 approved, 2 nothing submitted). */
	public int audit(String userid) {
		synchronized (b) {
			return of(b.requireAccount(userid).userid).audit;
		}
	}

	/** The submitted profile values by key (empty if none). */
	public Map<String, String> info(String userid) {
		synchronized (b) {
			return new LinkedHashMap<>(of(b.requireAccount(userid).userid).info);
		}
	}

	/** URLs of the uploaded ID photos. */
	public List<String> photos(String userid) {
		synchronized (b) {
			return new ArrayList<>(of(b.requireAccount(userid).userid).photos);
		}
	}

	/** The ddid an order share was made for, or null. */
	public String sharedOrder(String shareid) {
		synchronized (b) {
			return shares.get(shareid);
		}
	}
}
