// Stand-in for the app's backend server (see Backend): one container-transport order - the form
// the customer sent, the driver's progress, and its fees, files, track and judgements. Orders
// keeps them; Money, Reviews and Courier work on them too.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Order {

	// statuses (ddzt)
	public static final int PLAN = 0;			// saved draft, not published
	public static final int PUBLISHED = 1;		// waiting for any driver
	public static final int ACCEPTED = 2;		// a driver took it
	public static final int APPOINTED = 3;		// published to a designated driver, not yet accepted
	public static final int SIGNED = 4;			// driver signed the job
	public static final int PICKED_UP = 5;		// container picked up (photos filetype 4)
	public static final int LOADED = 6;		// loaded / unloaded (photos 6, signed receipt 11)
	public static final int RETURNED = 7;		// container returned (photos 7)
	public static final int FEES_UPLOADED = 8;	// fee sheet (10) and fee photos (9) up, customer to confirm
	public static final int CONFIRMED = 9;		// customer confirmed the fees
	public static final int PAID = 10;			// confirmed and every fee paid
	public static final int EXPIRED = 11;		// nobody took it in time
	static final String[] STATUS_TEXT = {"计划订单", "待接单", "已接单", "指派待接单", "已签收", "已提柜",
			"已装卸", "已还柜", "费用待确认", "费用已确认", "已支付", "已过期"};

	/** Form keys kept as text ("" when not sent). */
	static final String[] TEXT_KEYS = {"qdwz", "portid", "nationalid", "zdwz", "ddsj", "hwmc", "gxbh", "zl",
			"orderaddress", "lxr", "dhhm", "containerowner", "loadingtype", "distance", "qdlocation", "zdlocation",
			"addrlocation", "companyname", "email", "invoicetype", "sjhm", "remark", "billofladingno",
			"containerno", "sealno", "othercontainerno", "othersealno"};
	/** Form keys answered as whole numbers (null when not sent). */
	static final String[] INT_KEYS = {"sl", "number", "volume"};
	/** Form keys answered as amounts (null when not sent). */
	static final String[] MONEY_KEYS = {"yfje", "bdf", "mtf"};
	/** Form switches: the app sends "on"/"no", the server answers 1/0. */
	static final String[] FLAG_KEYS = {"sfst", "sfpg", "sfsj", "dangerous", "sffp"};

	/** One fee of the order (costtype 1 freight, 2 loading, 3 other, 4 dock, 5 storage, 6 filing). */
	public static final class Fee {
		static final String[] TYPE_TEXT = {"", "运费", "装卸费", "其他费用", "码头费", "保管费", "报档费"};
		public final String id;
		public final int costtype;
		public final BigDecimal amount;
		public final String createtime = Backend.now();
		public String paidtime;		// null while unpaid

		Fee(String id, int costtype, BigDecimal amount) {
			this.id = id;
			this.costtype = costtype;
			this.amount = amount;
		}

		public boolean paid() {
			return paidtime != null;
		}
	}

	/** A driver position reported during the order. */
	public record TrackPoint(double lat, double lng, String time, int status) {}

	/** A rating: stars, chosen tag ids and text. */
	public record Judgement(float score, List<String> tags, String content, String time) {}

	public final String ddid;
	public final String fbr;			// customer userid
	public int status;
	public String fbsj = "";			// publish time
	public String jdrid = "";			// driver userid once taken
	public String amount = "";			// freight after the coupon (actualamt), "" without coupon
	public String ccid = "";			// customer coupon used
	public int billstatus;				// originals: 0 can apply, 100 applied, 200 mailing, 300 done
	public String billAddrid = "";
	final Map<String, String> form = new LinkedHashMap<>();
	final List<Fee> fees = new ArrayList<>();
	final Map<Integer, List<String>> files = new LinkedHashMap<>();	// filetype -> URLs
	final List<TrackPoint> track = new ArrayList<>();
	Judgement byCustomer;				// customer about the driver
	Judgement byDriver;					// driver about the customer

	Order(String ddid, String fbr) {
		this.ddid = ddid;
		this.fbr = fbr;
	}

	/** Takes the form keys present in the request; switches become "1"/"0". */
	void take(Request r) {
		for (String[] keys : new String[][] {TEXT_KEYS, INT_KEYS, MONEY_KEYS}) {
			for (String k : keys) {
				String v = r.param(k);
				if (v != null) form.put(k, v.trim());
			}
		}
		for (String k : FLAG_KEYS) {
			String v = r.param(k);
			if (v != null) form.put(k, on(v) ? "1" : "0");
		}
		if (r.param("ddsj") == null && r.param("arrivedate") != null) {	// the fragment sends no ddsj
			form.put("ddsj", (r.param("arrivedate") + " " + r.param("arrivetime", "")).trim());
		}
	}

	private static boolean on(String v) {
		return v.equals("on") || v.equals("1") || v.equalsIgnoreCase("true");
	}

	public String text(String key) {
		return form.getOrDefault(key, "");
	}

	public Integer integer(String key) {
		int v = Backend.intOr(form.get(key), Integer.MIN_VALUE);
		return v == Integer.MIN_VALUE ? null : v;
	}

	public BigDecimal decimal(String key) {
		return Backend.decimal(form.get(key));
	}

	public int flag(String key) {
		return "1".equals(form.get(key)) ? 1 : 0;
	}

	/** The freight the customer owes: the couponed amount if any, else yfje. */
	BigDecimal freight() {
		BigDecimal a = Backend.decimal(amount);
		return a != null ? a : decimal("yfje");
	}

	BigDecimal unpaid() {
		BigDecimal sum = BigDecimal.ZERO;
		for (Fee f : fees) if (!f.paid()) sum = sum.add(f.amount);
		return sum;
	}

	BigDecimal paidTotal() {
		BigDecimal sum = BigDecimal.ZERO;
		for (Fee f : fees) if (f.paid()) sum = sum.add(f.amount);
		return sum;
	}

	boolean unaccepted() {
		return status == PUBLISHED || status == APPOINTED;
	}

	List<String> files(int filetype) {
		return files.computeIfAbsent(filetype, t -> new ArrayList<>());
	}

	@Override
	public String toString() {
		return "Order[" + ddid + ", " + STATUS_TEXT[status] + ", " + text("qdwz") + " -> " + text("zdwz") + "]";
	}
}
