// Stand-in for the app's backend server (see Backend): master data for the send-order pickers -
// ports (two levels), areas (four levels, province to road) with coordinates, container owners,
// dock fees per port and box type - and the distance between two points.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Places {

	/** A picker node; parent "001" is the port root, "0" the area root. */
	public record Place(String id, String text, String lat, String lng, String parent) {}

	/** Box types by gxbh code 1..5 (the app's containertypemore order). */
	static final String[] BOX_TYPES = {"", "20尺柜", "40尺柜", "TANK柜", "40HC", "45尺柜"};

	private final Backend b;
	private final Map<String, Place> places = new LinkedHashMap<>();
	private final Map<String, int[]> dockFees = new LinkedHashMap<>();		// port id -> fee per box type 1..5
	private final Map<String, String> owners = new LinkedHashMap<>();		// container owner code -> name

	Places(Backend b) {
		this.b = b;
		// ports: group, then terminal
		add("001001", "深圳港", "22.4870", "113.8870", "001");
		add("001001001", "蛇口港区", "22.4801", "113.9110", "001001", 300, 450, 500, 450, 550);
		add("001001002", "盐田港区", "22.5792", "114.2680", "001001", 320, 480, 520, 480, 580);
		add("001001003", "大铲湾港区", "22.5530", "113.8630", "001001", 280, 420, 480, 420, 520);
		add("001002", "广州港", "22.7420", "113.6280", "001");
		add("001002001", "南沙港区", "22.6650", "113.6770", "001002", 260, 400, 460, 400, 500);
		add("001002002", "黄埔港区", "23.0890", "113.4520", "001002", 240, 380, 440, 380, 480);
		// areas: province, city, district, road
		add("44", "广东省", "23.1317", "113.2663", "0");
		add("4403", "深圳市", "22.5431", "114.0579", "44");
		add("440305", "南山区", "22.5329", "113.9305", "4403");
		add("440305001", "科技园", "22.5405", "113.9530", "440305");
		add("440305002", "蛇口街道", "22.4870", "113.9200", "440305");
		add("440306", "宝安区", "22.5550", "113.8830", "4403");
		add("440306001", "西乡街道", "22.5780", "113.8700", "440306");
		add("4419", "东莞市", "23.0205", "113.7518", "44");
		add("441900", "长安镇", "22.8160", "113.8030", "4419");
		add("441900001", "乌沙社区", "22.8250", "113.7880", "441900");
		add("4401", "广州市", "23.1291", "113.2644", "44");
		add("440112", "黄埔区", "23.1060", "113.4590", "4401");
		add("440112001", "大沙地", "23.1020", "113.4530", "440112");
		add("45", "广西壮族自治区", "22.8150", "108.3275", "0");
		add("4507", "钦州市", "21.9810", "108.6540", "45");
		add("450702", "钦南区", "21.9380", "108.6570", "4507");
		add("450702001", "钦州港", "21.7020", "108.6190", "450702");
		owners.put("COSCO", "中远海运");
		owners.put("MSK", "马士基");
		owners.put("MSC", "地中海航运");
		owners.put("CMA", "达飞轮船");
		owners.put("EMC", "长荣海运");
	}

	private void add(String id, String text, String lat, String lng, String parent, int... fees) {
		places.put(id, new Place(id, text, lat, lng, parent));
		if (fees.length > 0) dockFees.put(id, fees);
	}

	void register() {
		b.routeForUser("/base/port!portTreeInit.do", r -> children(r.param("node", "001")));
		b.routeForUser("/base/national!areaTreeInit.do", r -> children(r.param("node", "0")));
		b.routeForUser("/base/port!portTreeInitForApp.do", r -> {
			JSONArray groups = new JSONArray();
			for (Place g : childrenOf("001")) {
				JSONArray kids = new JSONArray();
				for (Place t : childrenOf(g.id())) kids.add(node(t));
				JSONObject o = node(g);
				o.put("childList", kids);
				groups.add(o);
			}
			return groups.toJSONString();
		});
		b.routeForUser("/resource!queryCodeItems.do", r -> {
			JSONArray items = new JSONArray();
			if ("CONTAINEROWNER".equals(r.param("queryParam"))) {
				owners.forEach((code, name) -> {
					JSONObject o = Backend.object();
					o.put("code", code);
					o.put("codedesc", name);
					o.put("fieldname", "CONTAINEROWNER");
					items.add(o);
				});
			}
			JSONObject o = new JSONObject();
			o.put("ROOT", items);
			return o.toJSONString();
		});
		b.routeForUser("/base/port!queryPortPriceByOrder.do", r -> {
			int[] fees = dockFees.get(r.param("portid", ""));
			int box = Backend.intOr(r.param("boxtype"), 0);
			int n = Backend.intOr(r.param("number"), 0);
			JSONObject o = new JSONObject();
			if (fees == null || box < 1 || box > fees.length || n < 1) {
				o.put("success", false);
				o.put("msg", fees == null ? "该港口没有码头费信息" : "请先选择柜型和柜量");
			} else {
				o.put("success", true);
				o.put("mtf_price", String.valueOf(fees[box - 1] * n));
			}
			return o.toJSONString();
		});
		b.routeForUser("/cusm/order!queryDistance.do", r -> {
			double[] from = latLng(r.param("origin")), to = latLng(r.param("destination"));
			if (from == null || to == null) return "{}";
			JSONObject routes = new JSONObject();
			routes.put("distance", String.valueOf(roadMetres(from, to)));
			JSONObject o = new JSONObject();
			o.put("routes", routes);
			return o.toJSONString();
		});
	}

	private String children(String node) {
		JSONArray list = new JSONArray();
		for (Place p : childrenOf(node)) list.add(node(p));
		return list.toJSONString();
	}

	private List<Place> childrenOf(String parent) {
		List<Place> out = new ArrayList<>();
		for (Place p : places.values()) if (p.parent().equals(parent)) out.add(p);
		return out;
	}

	private static JSONObject node(Place p) {
		JSONObject o = Backend.object();
		o.put("id", p.id());
		o.put("text", p.text());
		o.put("lat", p.lat());
		o.put("lng", p.lng());
		return o;
	}

	/** "lat,lng" as two numbers, or null. */
	static double[] latLng(String s) {
		if (s == null) return null;
		String[] parts = s.split(",");
		if (parts.length != 2) return null;
		try {
			return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Road distance estimate: great-circle distance times 1.3, in whole metres. */
	static long roadMetres(double[] a, double[] b) {
		double r = 6_371_000, la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
		double dLat = la2 - la1, dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * r * Math.asin(Math.sqrt(h)) * 1.3);
	}

	// ---- for the other areas ----

	/** The display name of a container owner code, or "". */
	String ownerName(String code) {
		return code == null ? "" : owners.getOrDefault(code, "");
	}
}
