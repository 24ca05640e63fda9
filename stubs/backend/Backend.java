// Stand-in for the app's backend server, which can't be had: a small working replacement, in
// memory, on com.sun.net.httpserver. The app reaches it through the JVM's proxy settings
// (http.proxyHost=127.0.0.1, http.proxyPort=port()), so every host the app names
// (203.0.113.10, .1, .69) ends up here; requests are routed by path only. Answers are computed
// from what was sent and from the store (accounts, SMS codes, ads, versions). Test-side methods
// stand in for what only the server's operators could do or see (the SMS a phone receives, ...).
// The other areas live in their own files and add their paths in the constructor: Places (port,
// area and owner pickers), Orders (orders, drivers, order files), Money (fees, pay, purse,
// coupons, coins), Mall (goods, addresses, goods orders), Profile (profile, avatar, invite,
// messages), Reviews (judgements, complaints), Courier (parcel tracking). Their test-side methods
// are reached through the public fields, e.g. backend.orders.acceptOrder(ddid, driver).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Backend {

	/** Answers one request with the body to send back. */
	public interface Handler {
		String handle(Request request) throws Exception;
	}

	/** The host the app's URLs name; links the stand-in hands out use it too. */
	public static final String HOST = "http://203.0.113.10";
	/** Body of an authenticated call whose tokenId the server does not know. */
	public static final String EXPIRED = "120";
	/** Key the app encrypts the phone with when asking for an SMS code. */
	static final String SMS_KEY = "SMS_ENCRYPT_KEY";
	static final String CLIENT = "2";	// custype / version type of the customer app

	private record Route(Handler handler, boolean needsUser) {}
	private record Ad(String adid, String custype, boolean popup, String title, int rgb) {
		String adlogo() { return HOST + "/img/ad" + adid + ".png"; }
		String adurl() { return HOST + "/ad/" + adid + ".html"; }
	}

	private final HttpServer server;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();			// static content by path
	private final Map<String, Account> accounts = new LinkedHashMap<>();	// by phone
	private final Map<String, Account> tokens = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();			// phone -> last code sent
	private final List<Ad> ads = new ArrayList<>();
	private final Map<String, JSONObject> versions = new HashMap<>();		// by type
	private final List<String> calls = new ArrayList<>();
	private final List<Consumer<Account>> onRegister = new ArrayList<>();
	private final Map<String, Handler> uploads = new HashMap<>();			// by postType
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 10001;

	// areas (each adds its paths in the constructor)
	public final Places places = new Places(this);
	public final Orders orders = new Orders(this);
	public final Money money = new Money(this);
	public final Mall mall = new Mall(this);
	public final Profile profile = new Profile(this);
	public final Reviews reviews = new Reviews(this);
	public final Courier courier = new Courier(this);

	private Backend() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::exchange);
		accountRoutes();
		adRoutes();
		versionRoutes();
		uploadRoute();
		places.register();
		orders.register();
		money.register();
		mall.register();
		profile.register();
		reviews.register();
		courier.register();
	}

	/** Binds 127.0.0.1 on a free port and starts serving. */
	public static Backend start() {
		try {
			Backend b = new Backend();
			b.server.start();
			return b;
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in could not start", e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// ---- route table (areas add their paths here) ----

	/** A path anyone may call. */
	public synchronized void route(String path, Handler handler) {
		routes.put(path, new Route(handler, false));
	}

	/** A path that needs header tokenId of a logged-in user; others get {@link #EXPIRED}. */
	public synchronized void routeForUser(String path, Handler handler) {
		routes.put(path, new Route(handler, true));
	}

	/** Static content answered to GET (or POST) on this path, e.g. an image the app downloads. */
	public synchronized void serve(String path, byte[] content) {
		files.put(path, content);
	}

	/** {"success":..,"msg":..} */
	public static String answer(boolean success, String msg) {
		JSONObject o = new JSONObject();
		o.put("success", success);
		o.put("msg", msg);
		return o.toJSONString();
	}

	/** JSON text that keeps null values (the app reads them as "null"). */
	static String json(Object o) {
		return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue);
	}

	/** An ordered JSON object. */
	static JSONObject object() {
		return new JSONObject(true);
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** Now plus some days, as "yyyy-MM-dd HH:mm:ss". */
	static String inDays(int days) {
		return LocalDateTime.now().plusDays(days).format(TIME);
	}

	/** A number of money as "12.50". */
	static String money(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The decimal a text holds, or null. */
	static BigDecimal decimal(String s) {
		try {
			return s == null ? null : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The int a text holds, or def. */
	static int intOr(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** One page of a list; pageNo (or the given key) counts from 1, pageSize defaults to 10. */
	static <T> List<T> page(List<T> all, Request r, String pageKey) {
		int no = Math.max(1, intOr(r.param(pageKey), 1));
		int size = Math.max(1, intOr(r.param("pageSize"), 10));
		int from = Math.min(all.size(), (no - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** Serves content under path and returns the full URL the app can download it from. */
	String store(String path, byte[] content) {
		serve(path, content);
		return HOST + path;
	}

	/** The images the app sends as "files": Base64 (with line breaks) of each, each followed by ",". */
	static List<byte[]> base64Files(String files) {
		List<byte[]> out = new ArrayList<>();
		if (files == null) return out;
		for (String part : files.split(",")) {
			try {
				if (!part.trim().isEmpty()) out.add(Base64.getMimeDecoder().decode(part.trim()));
			} catch (IllegalArgumentException e) {
				// not Base64: not an image
			}
		}
		return out;
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				calls.add(path);
				byte[] file = files.get(path);
				Route route = routes.get(path);
				if (file != null && !method.equals("PUT") && !method.equals("DELETE")) {
					send(ex, 200, contentType(path), file);
				} else if (route == null) {
					send(ex, 404, "text/plain; charset=UTF-8", bytes("no such path: " + path));
				} else if (!method.equals("POST")) {
					send(ex, 405, "text/plain; charset=UTF-8", bytes("POST only: " + path));
				} else {
					Map<String, String> headers = new LinkedHashMap<>();
					ex.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
					String token = ex.getRequestHeaders().getFirst("tokenId");
					Account user = token == null ? null : tokens.get(token);
					String answer;
					try {
						Request request = new Request(method, path, ex.getRequestURI().getRawQuery(), headers, body, user);
						answer = route.needsUser() && user == null ? EXPIRED : route.handler().handle(request);
						if (answer == null) throw new IllegalStateException("no answer");
					} catch (Exception e) {
						e.printStackTrace();
						send(ex, 500, "text/plain; charset=UTF-8", bytes("error: " + e));
						return;
					}
					boolean json = answer.startsWith("{") || answer.startsWith("[");
					send(ex, 200, json ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8", bytes(answer));
				}
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
		if (path.endsWith(".html")) return "text/html; charset=UTF-8";
		if (path.endsWith(".pdf")) return "application/pdf";
		if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	// ---- uploads: one path for several areas, told apart by postType ----

	/** Lets an area answer /base/upLoad!doUploadBatchFile.do for one postType. */
	void upload(String postType, Handler handler) {
		uploads.put(postType, handler);
	}

	private void uploadRoute() {
		routeForUser("/base/upLoad!doUploadBatchFile.do", r -> {
			Handler h = uploads.get(r.param("postType", ""));
			return h == null ? answer(false, "不支持的上传类型") : h.handle(r);
		});
	}

	// ---- accounts: SMS code, register, login, passwords, logout ----

	private void accountRoutes() {
		route("/login!getCodeSMSForApp.do", r -> {
			String phone = r.param("accountReg");
			if (empty(phone) || !phone.matches("1\\d{10}")) return answer(false, "手机号码格式不正确");
			if (!encryptSms(phone).equals(r.param("accountEncrypto", ""))) return answer(false, "非法请求");
			String code = String.format("%06d", random.nextInt(1_000_000));
			smsCodes.put(phone, code);
			return answer(true, "验证码已发送至" + phone);
		});
		route("/login!getSMS.do", r -> {	// the older request, without accountEncrypto
			String phone = r.param("accountReg");
			if (empty(phone) || !phone.matches("1\\d{10}")) return answer(false, "手机号码格式不正确");
			smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
			return answer(true, "验证码已发送至" + phone);
		});
		route("/login!regAccount.do", r -> {
			String phone = r.param("account");
			if (!codeMatches(phone, r.param("checkno"))) return answer(false, "验证码错误");
			if (accounts.containsKey(phone)) return answer(false, "该手机号已注册");
			if (empty(r.param("password"))) return answer(false, "密码不能为空");
			Account a = newAccount(phone, r.param("password"));
			a.usertype = r.param("usertype", "6");
			a.salesman = r.param("salesman", "");
			smsCodes.remove(phone);
			return answer(true, "注册成功");
		});
		route("/login!login.do", r -> {
			Account a = accounts.get(r.param("account", ""));
			if (a == null || !a.password.equals(r.param("password"))
					|| !a.usertype.equals(r.param("usertype"))) {
				return answer(false, "用户名或密码错误");
			}
			issueToken(a);
			JSONObject o = new JSONObject();
			o.put("success", true);
			o.put("msg", "登录成功");
			o.put("tokenId", a.tokenId);
			o.put("username", a.username);
			o.put("userid", a.userid);
			o.put("account", a.account);
			o.put("sessionID", a.sessionID);
			o.put("settlement", a.settlement);
			o.put("appointdriver", a.appointdriver);
			return o.toJSONString();
		});
		route("/login!reSetpwd.do", r -> {
			String phone = r.param("raccount");
			Account a = phone == null ? null : accounts.get(phone);
			if (a == null) return answer(false, "该手机号未注册");
			if (!codeMatches(phone, r.param("rcheckno"))) return answer(false, "验证码错误");
			if (empty(r.param("rpassword"))) return answer(false, "密码不能为空");
			a.password = r.param("rpassword");
			smsCodes.remove(phone);
			return answer(true, "密码重置成功");
		});
		routeForUser("/login!modifyPwd.do", r -> {
			Account a = r.user;
			String pw = r.param("password");
			if (!a.password.equals(r.param("oldpassword"))) return answer(false, "原密码错误");
			if (empty(pw)) return answer(false, "新密码不能为空");
			if (!pw.equals(r.param("rpassword"))) return answer(false, "两次输入的密码不一致");
			a.password = pw;
			return answer(true, "密码修改成功");
		});
		routeForUser("/login!logout.do", r -> {
			tokens.remove(r.user.tokenId);
			r.user.tokenId = null;
			r.user.sessionID = null;
			return answer(true, "已退出登录");
		});
	}

	private Account newAccount(String phone, String password) {
		Account a = new Account(phone, password, String.valueOf(nextUserId++));
		a.usertype = "6";
		a.salesman = "";
		accounts.put(phone, a);
		for (Consumer<Account> hook : onRegister) hook.accept(a);
		return a;
	}

	/** Runs for every new account (welcome coupon, welcome message, ...). */
	void whenRegistered(Consumer<Account> hook) {
		onRegister.add(hook);
	}

	/** The account with this userid, or null. */
	Account accountById(String userid) {
		for (Account a : accounts.values()) if (a.userid.equals(userid)) return a;
		return null;
	}

	/** The account with this userid; a test naming an unknown one is told so. */
	Account requireAccount(String userid) {
		Account a = accountById(userid);
		if (a == null) throw new IllegalArgumentException("no account with userid " + userid);
		return a;
	}

	private void issueToken(Account a) {
		if (a.tokenId != null) tokens.remove(a.tokenId);	// one session per account
		a.tokenId = randomHex(16);
		a.sessionID = randomHex(16);
		tokens.put(a.tokenId, a);
	}

	private boolean codeMatches(String phone, String code) {
		return phone != null && code != null && code.equals(smsCodes.get(phone));
	}

	String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	/** What the app sends as accountEncrypto: DES/ECB/PKCS5 (first 8 key bytes), Base64. */
	static String encryptSms(String phone) throws Exception {
		DESKeySpec spec = new DESKeySpec(SMS_KEY.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return Base64.getEncoder().encodeToString(c.doFinal(phone.getBytes(StandardCharsets.UTF_8)));
	}

	// ---- ads ----

	private void adRoutes() {
		addAd(new Ad("2001", CLIENT, true, "新用户下单立减", 0xE8541E));
		addAd(new Ad("2101", CLIENT, false, "集装箱运输 一键下单", 0xF08C00));
		addAd(new Ad("2102", CLIENT, false, "港口拖车 全程跟踪", 0x2D7DD2));
		addAd(new Ad("2103", CLIENT, false, "邀请好友 共享优惠", 0x3BA55C));
		addAd(new Ad("1101", "1", false, "司机招募", 0x777777));
		route("/secreq/adTrans!getPopUpAd.do", r -> {
			String custype = r.param("custype");
			Ad found = null;
			for (Ad ad : ads) if (ad.popup() && ad.custype().equals(custype)) found = ad;	// newest wins
			JSONObject o = new JSONObject();
			if (found == null) {
				o.put("code", 1);
				o.put("msg", "没有弹窗广告");
			} else {
				o.put("code", 0);
				o.put("result", adJson(found));
			}
			return o.toJSONString();
		});
		route("/secreq/adTrans!getCarouselAd.do", r -> {
			JSONArray list = new JSONArray();
			for (Ad ad : ads) if (!ad.popup() && ad.custype().equals(r.param("custype"))) list.add(adJson(ad));
			return list.toJSONString();
		});
	}

	private void addAd(Ad ad) {
		ads.add(ad);
		serve("/img/ad" + ad.adid() + ".png", solidPng(320, 160, ad.rgb()));
		serve("/ad/" + ad.adid() + ".html", bytes("<html><head><meta charset=\"utf-8\"><title>" + ad.title()
				+ "</title></head><body><h1>" + ad.title() + "</h1></body></html>"));
	}

	private static JSONObject adJson(Ad ad) {
		JSONObject o = new JSONObject();
		o.put("adid", ad.adid());
		o.put("adurl", ad.adurl());
		o.put("adlogo", ad.adlogo());
		return o;
	}

	/** A PNG of one colour (8-bit RGB), built by hand. */
	static byte[] solidPng(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);	// filter: none
				for (int x = 0; x < w; x++) {
					raw.write(rgb >> 16 & 0xff);
					raw.write(rgb >> 8 & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
				raw.writeTo(z);
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] {(byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
			byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
			putInt(ihdr, 0, w);
			putInt(ihdr, 4, h);
			chunk(png, "IHDR", ihdr);
			chunk(png, "IDAT", idat.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] sum = new byte[4];
		putInt(sum, 0, (int) crc.getValue());
		out.writeBytes(len);
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(sum);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}

	// ---- app versions ----

	private void versionRoutes() {
		publishVersion(1, "1.0", false);	// the build's own versionCode is 1: nothing newer
		route("/secreq/update!queryLastVersion.do", r -> {
			JSONObject v = versions.get(r.param("type", ""));
			return v == null ? "{}" : v.toJSONString();
		});
	}

	/** Makes this the latest customer-app version (type 2) and serves its download. */
	public synchronized void publishVersion(int versionno, String versionname, boolean forced) {
		String path = "/apk/client-" + versionname + ".apk";
		JSONObject v = new JSONObject();
		v.put("versionno", versionno);
		v.put("versionname", versionname);
		v.put("isautoupdate", forced ? 1 : 0);
		v.put("downloadurl", HOST + path);
		versions.put(CLIENT, v);
		try {	// a zip standing in for the package, naming its version
			ByteArrayOutputStream apk = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(apk)) {
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(bytes(versionno + " " + versionname));
				zip.closeEntry();
			}
			serve(path, apk.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- test side ----

	/** The last SMS code sent to this phone (what the phone would receive), or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The account registered under this phone, or null. */
	public synchronized Account account(String phone) {
		return accounts.get(phone);
	}

	/** The user a tokenId names, or null. */
	public synchronized Account user(String tokenId) {
		return tokenId == null ? null : tokens.get(tokenId);
	}

	/** Registers a ready account (as a completed registration would). */
	public synchronized Account register(String phone, String password) {
		if (accounts.containsKey(phone)) throw new IllegalStateException("already registered: " + phone);
		return newAccount(phone, password);
	}

	/** Logs the account in as /login!login.do would and returns it with its new tokenId. */
	public synchronized Account logIn(String phone) {
		Account a = accounts.get(phone);
		if (a == null) throw new IllegalStateException("not registered: " + phone);
		issueToken(a);
		return a;
	}

	/** Paths received so far, in order. */
	public synchronized List<String> calls() {
		return new ArrayList<>(calls);
	}

	@Override
	public String toString() {
		return "Backend on 127.0.0.1:" + port() + ", paths " + Arrays.toString(routes.keySet().toArray());
	}
}
