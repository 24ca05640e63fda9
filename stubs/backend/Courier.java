// Stand-in for the app's backend server (see Backend): courier parcels (mailed order originals,
// shipped goods orders) and their tracking. Test-side methods stand in for the courier company:
// scans on the way and the signature at the door.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Courier {

	/** One parcel; ref is the ddid or gorderid it carries. */
	public static final class Parcel {
		public final String number, company, ref;
		final List<JSONObject> events = new ArrayList<>();		// oldest first
		final Runnable onSigned;
		public String signer = "";

		Parcel(String number, String company, String ref, Runnable onSigned) {
			this.number = number;
			this.company = company;
			this.ref = ref;
			this.onSigned = onSigned;
		}
	}

	private final Backend b;
	private final Map<String, Parcel> parcels = new LinkedHashMap<>();	// by number

	Courier(Backend b) {
		this.b = b;
	}

	void register() {
		b.routeForUser("/transport!getTransportDetail.do", r -> {
			String id = r.param("gorderid", "");
			return track(b.mall.own(r.user, id) != null ? id : null, Backend.empty(id) ? -3 : -2);
		});
		b.routeForUser("/transport!getTransportDetailByddid.do", r -> {
			String id = r.param("ddid", "");
			return track(b.orders.own(r.user, id) != null ? id : null, -2);
		});
	}

	/** The tracking answer for the parcel carrying ref; errcode notFound if ref is null, -1 if nothing was sent yet. */
	private String track(String ref, int notFound) {
		JSONObject a = Backend.object();
		Parcel p = null;
		if (ref != null) for (Parcel x : parcels.values()) if (x.ref.equals(ref)) p = x;
		a.put("errcode", ref == null ? notFound : p == null ? -1 : 0);
		if (p == null) return a.toJSONString();
		JSONObject info = Backend.object();
		info.put("kind", p.company);
		info.put("num", p.number);
		info.put("des", p.signer.isEmpty() ? "运输中" : "已签收");
		info.put("state", p.signer.isEmpty() ? "0" : "3");
		info.put("adate", p.events.get(p.events.size() - 1).getString("time"));
		info.put("sign", p.signer);
		a.put("ems_info", info);
		JSONObject data = new JSONObject();
		data.put("data", new JSONArray(new ArrayList<>(p.events)));
		a.put("track_data", data);
		return a.toJSONString();
	}

	/** Hands a parcel to the courier (from Orders.mailOriginals and Mall.shipGorder). */
	void send(String number, String company, String ref, Runnable onSigned) {
		if (parcels.containsKey(number)) throw new IllegalArgumentException("parcel number in use: " + number);
		Parcel p = new Parcel(number, company, ref, onSigned);
		parcels.put(number, p);
		event(p, company + "已揽件");
	}

	private static void event(Parcel p, String text) {
		JSONObject e = Backend.object();
		e.put("time", Backend.now());
		e.put("context", text);
		p.events.add(e);
	}

	// ---- test side: the courier company ----

	/** A scan on the way, e.g. "快件已到达深圳转运中心". */
	public void scan(String number, String text) {
		synchronized (b) {
			event(require(number), text);
		}
	}

	/** The parcel is signed for: its order's originals (billstatus 300) or goods order ("200") are done. */
	public void sign(String number, String signer) {
		synchronized (b) {
			Parcel p = require(number);
			if (!p.signer.isEmpty()) throw new IllegalStateException("already signed: " + number);
			p.signer = signer;
			event(p, "已签收，签收人：" + signer);
			p.onSigned.run();
		}
	}

	private Parcel require(String number) {
		Parcel p = parcels.get(number);
		if (p == null) throw new IllegalArgumentException("no parcel " + number);
		return p;
	}
}
