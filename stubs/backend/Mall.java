// Stand-in for the app's backend server (see Backend): the coin mall - goods with specs, images,
// parameters and prices (money, with up to `coin` coins per piece taken at 10 coins = 1 yuan,
// taken from the balance when the order is paid, as the app checks the balance before paying),
// the customers' delivery addresses, and goods orders with their payment. Test-side methods
// ship or hand over an order.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mall {

	public record Spec(String standardid, String name, int sortno, SpecGroup group) {}

	public record SpecGroup(String id, String pname, int sortno, List<Spec> items) {}

	/** A product; coin is the most coins usable per piece; isself "1" = picked up at the shop. */
	public record Goods(String goodsid, String typename, String goodstypeid, String title, String price, int coin,
			String isself, String transportprice, String des, String[][] params, List<SpecGroup> specs) {}

	/** A delivery address. */
	public static final class Address {
		public final String addrid, userid;
		public String name, phone, code, addr, addrdetail;
		public boolean isdefault;

		Address(String addrid, String userid) {
			this.addrid = addrid;
			this.userid = userid;
		}
	}

	/** A goods order; status "0" unpaid, "100" paid, "200" done, "300" cancelled. */
	public static final class Gorder {
		public final String gorderid, userid, createtime = Backend.now();
		public final Goods goods;
		public final int amount, coin;
		public final BigDecimal price, transportprice;
		public final String transport, receipt, receipttitle;
		public final Address address;		// copy at order time, null for pick-up
		public final List<Spec> specs;
		public String status;

		Gorder(String gorderid, String userid, Goods goods, int amount, int coin, BigDecimal price,
				BigDecimal transportprice, String transport, String receipt, String receipttitle, Address address,
				List<Spec> specs) {
			this.gorderid = gorderid;
			this.userid = userid;
			this.goods = goods;
			this.amount = amount;
			this.coin = coin;
			this.price = price;
			this.transportprice = transportprice;
			this.transport = transport;
			this.receipt = receipt;
			this.receipttitle = receipttitle;
			this.address = address;
			this.specs = specs;
			this.status = price.signum() > 0 ? "0" : "100";
		}
	}

	static final String SHOP_ID = "S01", SHOP_NAME = "柜柜汽车服务中心", SHOP_ADDR = "深圳市南山区蛇口工业八路168号";
	private final Backend b;
	private final Map<String, Goods> goods = new LinkedHashMap<>();
	private final Map<String, Address> addresses = new LinkedHashMap<>();
	private final Map<String, Gorder> gorders = new LinkedHashMap<>();
	private int nextAddr = 1, nextGorder = 100001;

	Mall(Backend b) {
		this.b = b;
		add(new Goods("G01", "车载用品", "T01", "车载冰箱 12V/24V", "299.00", 500, "0", "15.00",
				"压缩机制冷，零下18度速冻，长途跑车必备。",
				new String[][] {{"品牌", "冰虎"}, {"电压", "12V/24V"}, {"重量", "8.5kg"}, {"保修", "一年"}},
				List.of(group("S0101", "容量", 1, "15L", "25L"), group("S0102", "颜色", 2, "灰色", "白色"))), 0x4A90D9);
		add(new Goods("G02", "车载用品", "T01", "行车记录仪", "199.00", 300, "0", "0.00",
				"1080P高清夜视，停车监控，包邮。",
				new String[][] {{"分辨率", "1920x1080"}, {"存储", "32G卡"}, {"视角", "170度"}},
				List.of(group("S0201", "版本", 1, "单镜头", "双镜头"))), 0x333333);
		add(new Goods("G03", "生活服务", "T02", "洗车券（5次）", "100.00", 1000, "1", "0.00",
				"凭券到店洗车，大车小车通用，可用柜币全额抵扣。",
				new String[][] {{"有效期", "购买后90天"}, {"适用车型", "所有车型"}},
				List.of(group("S0301", "门店", 1, "蛇口店", "盐田店"))), 0x3BA55C);
		add(new Goods("G04", "保养服务", "T03", "机油保养套餐", "680.00", 800, "1", "0.00",
				"含机油、机滤和工时费，到店保养。",
				new String[][] {{"机油容量", "18L"}, {"含机滤", "是"}, {"工时", "1小时"}},
				List.of(group("S0401", "机油", 1, "全合成", "半合成"))), 0xE8A33C);
		b.serve("/shop/" + SHOP_ID + ".html", Backend.bytes("<html><head><meta charset=\"utf-8\"><title>" + SHOP_NAME
				+ "</title></head><body><h1>" + SHOP_NAME + "</h1><p>" + SHOP_ADDR + "</p></body></html>"));
	}

	private static SpecGroup group(String id, String pname, int sortno, String... names) {
		List<Spec> items = new ArrayList<>();
		SpecGroup g = new SpecGroup(id, pname, sortno, items);
		for (int i = 0; i < names.length; i++) items.add(new Spec(id + (i + 1), names[i], i + 1, g));
		return g;
	}

	private void add(Goods g, int rgb) {
		goods.put(g.goodsid(), g);
		b.serve(logo(g), Backend.solidPng(200, 200, rgb));
		b.serve("/img/goods/" + g.goodsid() + "-2.png", Backend.solidPng(400, 300, rgb ^ 0x202020));
		b.serve("/img/goodstype/" + g.goodstypeid() + ".png", Backend.solidPng(64, 64, rgb));
		b.serve("/goods/" + g.goodsid() + ".html", Backend.bytes("<html><head><meta charset=\"utf-8\"><title>"
				+ g.title() + "</title></head><body><h1>" + g.title() + "</h1><p>" + g.des() + "</p></body></html>"));
	}

	private static String logo(Goods g) {
		return "/img/goods/" + g.goodsid() + ".png";
	}

	void register() {
		b.routeForUser("/goods!queryGoodsList.do", r -> {
			JSONArray list = new JSONArray();
			for (Goods g : goods.values()) list.add(summary(g));
			return list.toJSONString();
		});
		b.routeForUser("/goods!queryGoodsDetail.do", r -> {
			Goods g = goods.get(r.param("goodsid", ""));
			return g == null ? "{}" : detail(g).toJSONString();
		});
		b.routeForUser("/conf!queryConfListForApp.do", r -> {
			Goods g = goods.get(r.param("goodsid", ""));
			JSONArray list = new JSONArray();
			if (g != null) {
				for (String[] p : g.params()) {
					JSONObject o = Backend.object();
					o.put("productkey", p[0]);
					o.put("productvalue", p[1]);
					list.add(o);
				}
			}
			return list.toJSONString();
		});
		addressRoutes();
		gorderRoutes();
	}

	private static JSONObject summary(Goods g) {
		JSONObject o = Backend.object();
		o.put("goodsid", g.goodsid());
		o.put("typename", g.typename());
		o.put("goodstypeid", g.goodstypeid());
		o.put("typeurl", Backend.HOST + "/img/goodstype/" + g.goodstypeid() + ".png");
		o.put("salestate", "1");
		o.put("title", g.title());
		o.put("price", g.price());
		o.put("logourl", Backend.HOST + logo(g));
		o.put("coin", String.valueOf(g.coin()));
		o.put("isself", g.isself());
		o.put("redirecturl", Backend.HOST + "/goods/" + g.goodsid() + ".html");
		return o;
	}

	private static JSONObject detail(Goods g) {
		JSONObject o = summary(g);
		o.put("shopid", SHOP_ID);
		o.put("shopname", SHOP_NAME);
		o.put("addr", SHOP_ADDR);
		o.put("shopurl", Backend.HOST + "/shop/" + SHOP_ID + ".html");
		o.put("des", g.des());
		StringBuilder conf = new StringBuilder();
		for (String[] p : g.params()) conf.append(conf.length() == 0 ? "" : ";").append(p[0]).append(':').append(p[1]);
		o.put("conf", conf.toString());
		o.put("transportprice", g.transportprice());
		JSONArray images = new JSONArray();
		String[] urls = {logo(g), "/img/goods/" + g.goodsid() + "-2.png"};
		for (int i = 0; i < urls.length; i++) {
			JSONObject img = Backend.object();
			img.put("goodsimgid", g.goodsid() + "-" + (i + 1));
			img.put("imgurl", Backend.HOST + urls[i]);
			images.add(img);
		}
		o.put("goodsimag", images);
		JSONArray standard = new JSONArray();
		for (SpecGroup sg : g.specs()) {
			JSONArray items = new JSONArray();
			for (Spec s : sg.items()) {
				JSONObject it = spec(s);
				it.put("sortno", String.valueOf(s.sortno()));
				it.put("parentid", sg.id());
				it.put("parentname", sg.pname());
				items.add(it);
			}
			JSONObject grp = Backend.object();
			grp.put("pname", sg.pname());
			grp.put("item", items);
			standard.add(grp);
		}
		o.put("standard", standard);
		return o;
	}

	private static JSONObject spec(Spec s) {
		JSONObject it = Backend.object();
		it.put("standardid", s.standardid());
		it.put("name", s.name());
		it.put("pname", s.group().pname());
		it.put("parentsortno", String.valueOf(s.group().sortno()));
		it.put("standlogourl", "");
		it.put("leaf", "1");
		return it;
	}

	// ---- addresses ----

	private void addressRoutes() {
		b.routeForUser("/addr!queryAddrList.do", r -> {
			JSONArray list = new JSONArray();
			for (Address a : addresses.values()) if (a.userid.equals(r.user.userid)) list.add(json(a));
			return list.toJSONString();
		});
		b.routeForUser("/addr!addAddr.do", r -> {
			String problem = addressProblem(r);
			if (problem != null) return Backend.answer(false, problem);
			Address a = new Address("A" + nextAddr++, r.user.userid);
			boolean first = mine(r.user).isEmpty();
			addresses.put(a.addrid, a);
			take(a, r, first);
			return Backend.answer(true, "地址添加成功");
		});
		b.routeForUser("/addr!updateAddr.do", r -> {
			Address a = address(r.user, r.param("addrid"));
			if (a == null) return Backend.answer(false, "地址不存在");
			String problem = addressProblem(r);
			if (problem != null) return Backend.answer(false, problem);
			take(a, r, false);
			return Backend.answer(true, "地址修改成功");
		});
		b.routeForUser("/addr!deleteAddr.do", r -> {
			Address a = address(r.user, r.param("addrid"));
			if (a == null) return Backend.answer(false, "地址不存在");
			addresses.remove(a.addrid);
			List<Address> rest = mine(r.user);
			if (a.isdefault && !rest.isEmpty()) rest.get(0).isdefault = true;
			return Backend.answer(true, "地址已删除");
		});
	}

	private static String addressProblem(Request r) {
		if (Backend.empty(r.param("name"))) return "请填写收货人";
		if (!r.param("phone", "").trim().matches("1\\d{10}")) return "手机号码格式不正确";
		if (Backend.empty(r.param("addr")) || Backend.empty(r.param("addrdetail"))) return "请填写完整地址";
		if (!r.param("code", "").trim().matches("\\d{6}")) return "邮编格式不正确";
		return null;
	}

	private void take(Address a, Request r, boolean forceDefault) {
		a.name = r.param("name").trim();
		a.phone = r.param("phone").trim();
		a.code = r.param("code").trim();
		a.addr = r.param("addr").trim();
		a.addrdetail = r.param("addrdetail").trim();
		boolean def = forceDefault || "1".equals(r.param("isdefault")) || "true".equals(r.param("isdefault"));
		if (def) for (Address o : mine(r.user)) o.isdefault = false;
		a.isdefault = def || (a.isdefault && !"0".equals(r.param("isdefault")));
	}

	private List<Address> mine(Account u) {
		List<Address> out = new ArrayList<>();
		for (Address a : addresses.values()) if (a.userid.equals(u.userid)) out.add(a);
		return out;
	}

	private static JSONObject json(Address a) {
		JSONObject o = Backend.object();
		o.put("addrid", a.addrid);
		o.put("name", a.name);
		o.put("phone", a.phone);
		o.put("code", a.code);
		o.put("addr", a.addr);
		o.put("addrdetail", a.addrdetail);
		o.put("isdefault", a.isdefault);
		return o;
	}

	/** The user's address with this id, or null. */
	Address address(Account u, String addrid) {
		Address a = addrid == null ? null : addresses.get(addrid);
		return a != null && a.userid.equals(u.userid) ? a : null;
	}

	// ---- goods orders ----

	private void gorderRoutes() {
		b.routeForUser("/gorder!addGorder.do", this::addGorder);
		b.routeForUser("/gorder!cancleGorder.do", r -> {
			Gorder g = own(r.user, r.param("gorderid"));
			if (g == null || !g.status.equals("0")) return Backend.answer(false, g == null ? "订单不存在" : "只能取消未支付的订单");
			g.status = "300";
			return Backend.answer(true, "订单已取消");
		});
		b.routeForUser("/gorder!deleteGorder.do", r -> {
			Gorder g = own(r.user, r.param("gorderid"));
			if (g == null) return Backend.answer(false, "订单不存在");
			if (g.status.equals("100")) return Backend.answer(false, "已支付的订单不能删除");
			gorders.remove(g.gorderid);
			return Backend.answer(true, "订单已删除");
		});
		b.routeForUser("/gorder!queryMyGorderList.do", r -> {
			List<Gorder> mine = new ArrayList<>();
			for (Gorder g : gorders.values()) if (g.userid.equals(r.user.userid)) mine.add(0, g);
			JSONArray list = new JSONArray();
			for (Gorder g : Backend.page(mine, r, "pageNo")) {
				JSONObject o = Backend.object();
				o.put("gorderid", g.gorderid);
				o.put("status", g.status);
				o.put("title", g.goods.title());
				o.put("originalprice", g.goods.price());
				o.put("amount", String.valueOf(g.amount));
				o.put("price", Backend.money(g.price));
				o.put("coin", String.valueOf(g.coin));
				o.put("createtime", g.createtime);
				o.put("logourl", Backend.HOST + logo(g.goods));
				list.add(o);
			}
			return list.toJSONString();
		});
		b.routeForUser("/gorder!getGorderDetail.do", r -> {
			Gorder g = own(r.user, r.param("gorderid"));
			return g == null ? "{}" : detail(g).toJSONString();
		});
		b.routeForUser("/gorder!alipayGorder.do", r -> pay(r, "1"));
		b.routeForUser("/gorder!wechatPayOrder.do", r -> pay(r, "2"));
		b.routeForUser("/gorder!checkPayByOutTradeNo.do", r -> b.money.check(r, "gorder"));
	}

	private String addGorder(Request r) {
		Goods g = goods.get(r.param("goodsid", ""));
		if (g == null) return Backend.answer(false, "商品不存在");
		int n = Backend.intOr(r.param("amount"), 0), coin = Backend.intOr(r.param("coin"), -1);
		BigDecimal unit = new BigDecimal(g.price());
		if (n < 1) return Backend.answer(false, "购买数量不正确");
		if (coin < 0 || coin > g.coin() * n || coin > unit.multiply(BigDecimal.valueOf(n * 10L)).intValue()) {
			return Backend.answer(false, "柜币数量不正确");
		}
		if (coin > b.money.coins(r.user)) return Backend.answer(false, "柜币余额不足");
		boolean delivery = "1".equals(r.param("transport"));
		Address a = delivery ? address(r.user, r.param("addrid")) : null;
		if (delivery && a == null) return Backend.answer(false, "请选择收货地址");
		List<Spec> chosen = new ArrayList<>();
		for (String id : r.param("standids", "").split(",")) {
			for (SpecGroup sg : g.specs()) for (Spec s : sg.items()) if (s.standardid().equals(id.trim())) chosen.add(s);
		}
		for (SpecGroup sg : g.specs()) {
			if (chosen.stream().filter(s -> s.group() == sg).count() != 1) return Backend.answer(false, "请选择" + sg.pname());
		}
		if ("1".equals(r.param("receipt")) && Backend.empty(r.param("receipttitle"))) return Backend.answer(false, "请填写发票抬头");
		BigDecimal transport = delivery ? new BigDecimal(g.transportprice()) : BigDecimal.ZERO;
		BigDecimal price = unit.multiply(BigDecimal.valueOf(n)).subtract(BigDecimal.valueOf(coin).movePointLeft(1))
				.max(BigDecimal.ZERO).add(transport);
		BigDecimal sent = Backend.decimal(r.param("price"));
		if (sent == null || sent.subtract(price).abs().compareTo(new BigDecimal("0.01")) > 0) {
			return Backend.answer(false, "订单金额有误（应付" + Backend.money(price) + "元），请重新下单");
		}
		Address copy = null;
		if (a != null) {
			copy = new Address(a.addrid, a.userid);
			copy.name = a.name;
			copy.phone = a.phone;
			copy.code = a.code;
			copy.addr = a.addr;
			copy.addrdetail = a.addrdetail;
		}
		Gorder o = new Gorder("G" + nextGorder++, r.user.userid, g, n, coin, price, transport, delivery ? "1" : "0",
				"1".equals(r.param("receipt")) ? "1" : "0", r.param("receipttitle", ""), copy, chosen);
		gorders.put(o.gorderid, o);
		if (o.status.equals("100")) b.money.spendCoins(r.user, coin, "商城订单" + o.gorderid + "抵扣");
		JSONObject ans = new JSONObject();
		ans.put("success", true);
		ans.put("msg", "下单成功");
		ans.put("gorderid", o.gorderid);
		return ans.toJSONString();
	}

	private static JSONObject detail(Gorder g) {
		JSONObject o = Backend.object();
		o.put("gorderid", g.gorderid);
		o.put("amount", String.valueOf(g.amount));
		o.put("price", Backend.money(g.price));
		o.put("coin", String.valueOf(g.coin));
		o.put("transportprice", Backend.money(g.transportprice));
		o.put("isself", g.goods.isself());
		o.put("status", g.status);
		o.put("createtime", g.createtime);
		o.put("receipt", g.receipt);
		o.put("receipttitle", g.receipttitle);
		o.put("transport", g.transport);
		Address a = g.address;
		o.put("addr", a == null ? "" : a.addr);
		o.put("addrdetail", a == null ? "" : a.addrdetail);
		o.put("name", a == null ? "" : a.name);
		o.put("phone", a == null ? "" : a.phone);
		o.put("code", a == null ? "" : a.code);
		o.put("shopname", SHOP_NAME);
		o.put("shopurl", Backend.HOST + "/shop/" + SHOP_ID + ".html");
		o.put("shopaddr", SHOP_ADDR);
		o.put("title", g.goods.title());
		o.put("logourl", Backend.HOST + logo(g.goods));
		o.put("originalprice", g.goods.price());
		JSONArray standard = new JSONArray();
		for (Spec s : g.specs) standard.add(spec(s));
		o.put("standard", standard);
		return o;
	}

	private String pay(Request r, String paytype) {
		Gorder g = own(r.user, r.param("gorderid"));
		if (g == null) return Money.refused("订单不存在");
		if (!g.status.equals("0")) return Money.refused("订单不需要支付");
		BigDecimal fee = Backend.decimal(r.param("total_fee"));
		if (fee == null || fee.subtract(g.price).abs().compareTo(new BigDecimal("0.005")) > 0) return Money.refused("支付金额与订单金额不符");
		return b.money.payAnswer(r, b.money.newTrade("gorder", r.user, paytype, g.price, List.of(g.gorderid)));
	}

	/** The user's goods order with this id, or null. */
	Gorder own(Account u, String gorderid) {
		Gorder g = gorderid == null ? null : gorders.get(gorderid);
		return g != null && g.userid.equals(u.userid) ? g : null;
	}

	/** A goods order's payment came in (see Money.confirmPayment). */
	void paid(String gorderid) {
		Gorder g = gorders.get(gorderid);
		if (g != null && g.status.equals("0")) {
			g.status = "100";
			b.money.spendCoins(b.requireAccount(g.userid), g.coin, "商城订单" + g.gorderid + "抵扣");
		}
	}

	// ---- test side ----

	/** The goods order with this id. */
	public Gorder gorder(String gorderid) {
		synchronized (b) {
			Gorder g = gorders.get(gorderid);
			if (g == null) throw new IllegalArgumentException("no goods order " + gorderid);
			return g;
		}
	}

	/** The shop sends a paid delivery order by courier; it is done ("200") once the parcel is signed. */
	public void shipGorder(String gorderid, String company, String number) {
		synchronized (b) {
			Gorder g = gorder(gorderid);
			if (!g.status.equals("100") || !g.transport.equals("1")) throw new IllegalStateException("not a paid delivery order: " + gorderid);
			b.courier.send(number, company, gorderid, () -> g.status = "200");
		}
	}
}
