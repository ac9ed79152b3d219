/*
 * Stand-in for the shop's HTTP server, http://www.shop-server.example/ (util/ServerUrls), which can't be had.
 * A small server on 127.0.0.1 and a free port: it answers index.php?app=..&vs_act=.. (GET query or POST form)
 * from state kept in memory and seeded from stubs/server/shop-data.json, stores the JPEGs posted to
 * upload/index.php?file=jpg and serves them back under /Upload/, serves a new sign-in picture code at
 * /captcha.png?imei=.. and plain pictures for the seeded /Upload/seed/ paths. The app reaches it unchanged
 * through the JVM's http.proxyHost/http.proxyPort, which start() sets. Codes for SMS and voice calls are
 * printed on the console, where a person reads them.
 */
package com.taldavan.shop.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;

public class ShopServer {
	/**
	 * handle() looks only at the path, so the host of a proxied request is never checked.
	 */
	public static final String SITE = "http://www.shop-server.example";
	/** Calls answered without account and uuid; every other call checks them (1001 on a mismatch). */
	private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "checkmobile", "register",
			"findpwd", "findpwdreset", "getvoicecode", "checkversion", "getnotification", "getuserpn",
			"getbanktype", "getuserapp", "logout"));
	/** orderlist's type: the order statuses of each section (全部, 待付款, 待发货, 待收取, 待消费, 已完成). */
	private static final int[][] SECTIONS = { { 10, 11, 20, 30, 35, 40 }, { 10, 11 }, { 20 }, { 30 }, { 35 }, { 40 } };
	/** Digits 0-9 drawn on a 3x5 grid, row by row. */
	private static final String[] GLYPHS = { "111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
			"111101111101111", "111101111001111" };

	/**
	 * Set once by start(); later calls reuse it.
	 */
	private static ShopServer instance;
	private final HttpServer http;
	private final Random random = new Random();
	private final Map<String, byte[]> uploads = new HashMap<>();
	/** phone -> { code, token (the uuid handed out with it), expiry in seconds } */
	private final Map<String, String[]> codes = new HashMap<>();
	/** device (imei) -> failed sign-ins, and the picture code it must type */
	private final Map<String, Integer> failures = new HashMap<>();
	private final Map<String, String> pictureCodes = new HashMap<>();
	/**
	 * Also what /captcha.png shows when no imei is given.
	 */
	private String lastPictureCode;
	/** The query string of each call since the last reset, as a web server's access log keeps it. */
	private final List<String> queries = new ArrayList<>();
	private JsonObject data;
	/**
	 * The parameters of the call api() is answering. q() reads them, so they hold only under the
	 * lock api() takes.
	 */
	private Map<String, String> req;

	/** Starts the server once per JVM, points the JVM's http proxy at it and returns it. */
	public static synchronized ShopServer start() {
		if (instance == null) {
			// Set before this class draws anything, so the pictures can be drawn with no display.
			System.setProperty("java.awt.headless", "true");
			try {
				// Loads the data before the server exists, so no request sees an empty state.
				instance = new ShopServer();
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("shop server stand-in did not start", e);
			}
			// Set only once the server is up, since the port isn't known before.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(instance.port()));
		}
		return instance;
	}

	private ShopServer() throws IOException, InterruptedException {
		reset();
		// Port 0 lets the system pick a free port. Backlog 0 takes the system default.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		// The dispatcher thread takes the daemon flag of the thread that starts it, so it never keeps the JVM alive.
		Thread starter = new Thread(http::start);
		starter.setDaemon(true);
		starter.start();
		// Waits until start() has returned, so the server is listening before the constructor
		// ends.
		starter.join();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Seeds the state again from the data file (its path: system property shop.server.data). */
	public synchronized void reset() {
		try {
			String file = System.getProperty("shop.server.data", "stubs/server/shop-data.json");
			data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Uploaded pictures are kept, so their numbering goes on across resets.
		codes.clear();
		failures.clear();
		pictureCodes.clear();
		lastPictureCode = null;
		queries.clear();
	}

	/** The query strings of the calls since the last reset. */
	public synchronized List<String> queries() {
		return new ArrayList<>(queries);
	}

	/** The live state, shaped as the data file. */
	public synchronized JsonObject state() {
		// The live object, not a copy: changes made to it are what later calls see.
		return data;
	}

	/** The SMS or voice code last made for a phone and not yet used, or null. */
	public synchronized String code(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	/** The picture code last made for a sign-in, or null. */
	public synchronized String pictureCode() {
		return lastPictureCode;
	}

	public static void main(String[] args) throws InterruptedException {
		int port = start().port();
		System.out.println("Shop server stand-in for " + SITE + "/ on 127.0.0.1:" + port
				+ " (use it as the http proxy, e.g. curl -x 127.0.0.1:" + port
				+ " -d 'app=api_store&vs_act=login&account=13800000001&pwd=123456' " + SITE + "/index.php)");
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
			if ("/upload/index.php".equals(path)) {
				send(ex, 200, "application/json; charset=utf-8", upload(body).toString().getBytes(StandardCharsets.UTF_8));
			} else if ("/index.php".equals(path)) {
				synchronized (this) {
					// Only the URL's query is logged, never a POST form.
					queries.add(ex.getRequestURI().getRawQuery());
				}
				if ("POST".equals(ex.getRequestMethod())) {
					// Form fields overwrite query fields of the same name.
					params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
				}
				send(ex, 200, "application/json; charset=utf-8", api(params).toString().getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] file = file(path, params.get("imei"));
				if (file == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
				}
			}
		} catch (RuntimeException e) {
			// A runtime failure, such as a bad % escape or param text that isn't JSON, is answered
			// with 500 and the exception text.
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			// Closed in finally, so the exchange ends even after a failure.
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// The exact length is sent up front. An empty array gives 0, which the JDK server takes as
		// chunked.
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> m = new HashMap<>();
		if (query != null) {
			// Empty pieces ("a=1&&b=2") are skipped. A key with no = maps to "", and a repeated
			// key keeps its last value.
			for (String kv : query.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty()) {
					// URLDecoder also turns + into a space.
					m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	private synchronized JsonObject upload(byte[] jpeg) {
		if (jpeg.length == 0) {
			return rc(1);
		}
		// Names follow the count of stored pictures (1.jpg, 2.jpg, ...). The body is stored as
		// sent.
		String url = "/Upload/" + (uploads.size() + 1) + ".jpg";
		uploads.put(url, jpeg);
		return with(rc(0), "url", url);
	}

	private synchronized byte[] file(String path, String imei) {
		if ("/captcha.png".equals(path)) {
			// Each picture for a device that owes a code shows a new one.
			String code = imei == null ? lastPictureCode : pictureCodes.containsKey(imei) ? newPictureCode(imei) : null;
			// Width is 16 plus 32 per digit, so four digits give 144 by 56. A device that owes no
			// code gets 404.
			return code == null ? null : image(code, new Color(235, 235, 220), 16 + code.length() * 32, 56);
		}
		if (path.startsWith("/Upload/seed/")) {
			// The hue comes from the path's hash, so a seed path always gets the same colour.
			return image("", Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f), 120, 120);
		}
		return uploads.get(path);
	}

	/** A plain PNG: the background colour with the digits drawn in blocks. */
	private static byte[] image(String digits, Color background, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(background);
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(60, 60, 140));
		for (int i = 0; i < digits.length(); i++) {
			// Only the digits 0-9 may be passed, since they index GLYPHS.
			String bits = GLYPHS[digits.charAt(i) - '0'];
			for (int cell = 0; cell < 15; cell++) {
				if (bits.charAt(cell) == '1') {
					// Each cell is 8 px. Digit i starts at x = 12 + 32i and the rows at y = 8, so
					// the five rows end at 48, inside the 56 px height.
					g.fillRect(12 + i * 32 + cell % 3 * 8, 8 + cell / 3 * 8, 8, 8);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private synchronized JsonObject api(Map<String, String> params) {
		req = params;
		String act = q("vs_act");
		JsonObject me = find("accounts", "username", q("account"));
		// A signed-out account has uuid "", which is refused here even when the app sends an empty
		// uuid.
		if (!OPEN.contains(act) && (me == null || str(me, "uuid").isEmpty() || !str(me, "uuid").equals(q("uuid")))) {
			return rc(1001);
		}
		// A missing or unknown vs_act reaches default only if the caller passed the check above.
		switch (act) {
		// sign-in, registration, password and shop application
		case "login":
			return login(me);
		case "checkmobile":
			if (find("accounts", "username", q("mobile")) != null) {
				return rc(1);
			}
			makeCode(q("mobile"), "SMS");
			return rc(0);
		case "register":
			return register();
		case "getvoicecode":
			return q("phone").isEmpty() ? rc(1) : with(rc(0), "uuid", makeCode(q("phone"), "voice call"));
		case "findpwd":
			me = find("accounts", "username", q("username"));
			// The returned uuid is the token findpwdreset must send back with the code.
			return me == null ? rc(1) : with(rc(0), "uuid", makeCode(q("username"), "SMS"));
		case "findpwdreset":
			me = find("accounts", "username", q("username"));
			// The code is checked last, so a failing account or password check leaves it usable.
			if (me == null || !goodPassword(q("newpwd")) || !useCode(q("username"), q("code"), q("uuid"))) {
				return rc(1);
			}
			me.addProperty("pwd", q("newpwd"));
			return rc(0);
		case "modifypwd":
			if (!q("oldpwd").equals(str(me, "pwd"))) {
				return rc(1);
			}
			if (!goodPassword(q("newpwd"))) {
				return rc(2);
			}
			me.addProperty("pwd", q("newpwd"));
			return rc(0);
		case "logout":
			// Finds the account by uuid alone. Clearing the uuid ends that sign-in.
			me = q("uuid").isEmpty() ? null : find("accounts", "uuid", q("uuid"));
			if (me == null) {
				return rc(1);
			}
			me.addProperty("uuid", "");
			return rc(0);
		case "apply":
			return apply(me);
		case "getcategory":
			return list(objs("categories"));
		// versions, notices, shares, users
		case "checkversion": {
			JsonObject v = data.getAsJsonObject("versions").getAsJsonObject(q("type"));
			// The entry is sent only when it is newer than the app's version, e.g. 1.2.10 against
			// 1.2.9.
			return v == null || compareVersions(str(v, "version"), q("version")) <= 0 ? rc(1) : with(v.deepCopy(), "retcode", 0);
		}
		case "getuserapp":
			return with(data.getAsJsonObject("userapp").deepCopy(), "retcode", 0);
		case "getnotification":
			return notice();
		case "usershare":
			return with(rc(0), "url", SITE + "/shop.php?id=" + str(me, "shopid"));
		case "modifylogo":
			if (q("img").isEmpty()) {
				return rc(1);
			}
			me.addProperty("logo", q("img"));
			return with(rc(0), "pic", q("img"));
		case "getuserpn": {
			List<JsonObject> users = new ArrayList<>();
			// Unknown hxids are left out of the list.
			for (String hxid : q("hxid").split(",")) {
				JsonObject b = find("buyers", "hxid", hxid);
				if (b != null) {
					users.add(obj("hxid", hxid, "nickname", str(b, "name"), "pic", str(b, "pic")));
				}
			}
			return list(users);
		}
		case "fans":
			return fans();
		case "sysmsg":
			return page(desc(objs("sysmsgs"), "time"));
		// orders, shipments, after-sales
		case "orderlist":
			return orders();
		case "orderdetail": {
			JsonObject o = find("orders", "id", q("id"));
			if (o == null) {
				return rc(1);
			}
			JsonObject r = with(o.deepCopy(), "retcode", 0);
			// The trace is sent by getordershipping only.
			r.remove("trace");
			r.addProperty("hxid", str(find("buyers", "id", str(o, "buyerid")), "hxid"));
			return r;
		}
		case "orderupdate": {
			JsonObject o = find("orders", "id", q("id"));
			if (o == null) {
				return rc(1);
			}
			int status = o.get("status").getAsInt();
			// Only unpaid orders (10, 11) may get a new price.
			if (status != 10 && status != 11) {
				return rc(2);
			}
			// A missing or non-numeric money reads as -1 and is refused too.
			if (num(q("money")) < 0) {
				return rc(3);
			}
			o.addProperty("totalmoney", money(num(q("money"))));
			return rc(0);
		}
		case "getordershipping": {
			JsonObject o = find("orders", "id", q("id"));
			if (o == null || str(o, "shipingno").isEmpty()) {
				return rc(1);
			}
			// The state is 3 once the order was signed for, else 0.
			return with(obj("flowname", str(o, "shipingname"), "flowsn", str(o, "shipingno"), "flowtime",
					str(o, "delivertime"), "state", str(o, "signtime").isEmpty() ? "0" : "3", "list", o.get("trace")),
					"retcode", 0);
		}
		case "refundlist":
			return refunds();
		case "refunddetail": {
			JsonObject r = find("refunds", "id", q("id"));
			JsonObject o = r == null ? null : find("orders", "id", str(r, "orderid"));
			return r == null ? rc(1) : with(with(refundView(r, r.deepCopy()), "goodslist", o.get("list")), "retcode", 0);
		}
		case "refund":
			return refund(me);
		// goods, stock, freight, trends
		case "goodslist": {
			List<JsonObject> goods = new ArrayList<>();
			for (JsonObject g : desc(objs("goods"), "id")) {
				// An empty keyword matches every item.
				if (match(q("keyword"), str(g, "name"), str(g, "tags"))) {
					goods.add(store(g));
				}
			}
			return page(goods);
		}
		case "storealertlist": {
			List<JsonObject> goods = new ArrayList<>();
			for (JsonObject g : desc(objs("goods"), "id")) {
				for (JsonElement s : g.getAsJsonArray("speclist")) {
					// An item is listed once when any of its specs is at or below the account's
					// alert number. A count that isn't a number reads as -1 and always qualifies.
					if (num(str(s.getAsJsonObject(), "count")) <= me.get("alertnum").getAsInt()) {
						goods.add(store(g));
						break;
					}
				}
			}
			return page(goods);
		}
		case "goodsupdatestatus": {
			JsonObject g = find("goods", "id", q("id"));
			if (g == null || !q("status").matches("[01]")) {
				return rc(1);
			}
			g.addProperty("status", q("status"));
			return rc(0);
		}
		case "goodsdetail": {
			JsonObject g = find("goods", "id", q("goods_id"));
			if (g == null) {
				return rc(1);
			}
			JsonObject flow = find("freights", "id", str(g, "flowid"));
			JsonObject r = with(g.deepCopy(), "retcode", 0);
			// The freight object itself is attached, not a copy.
			r.add("flowid", flow == null ? new JsonObject() : flow);
			return r;
		}
		case "addgoods":
		case "editgoods":
			return saveGoods("addgoods".equals(act));
		case "storealertdetail": {
			JsonObject g = find("goods", "id", q("id"));
			if (g == null) {
				return rc(1);
			}
			List<JsonObject> alerts = new ArrayList<>();
			for (JsonElement e : g.getAsJsonArray("speclist")) {
				JsonObject s = e.getAsJsonObject();
				alerts.add(obj("id", str(s, "id"), "spec1", str(s, "spec1"), "spec2", null, "num", str(s, "count")));
			}
			return list(alerts);
		}
		case "updatestore":
			return updateStock();
		case "getstock":
			return with(rc(0), "stock", str(me, "alertnum"));
		case "editstock":
			// At most nine significant digits, so parseInt can't overflow. Leading zeros pass
			// ("007" gives 7), and zero is refused.
			if (!q("stock").matches("0*[1-9]\\d{0,8}")) {
				return rc(1);
			}
			me.addProperty("alertnum", Integer.parseInt(q("stock")));
			return rc(0);
		case "freightlist":
			return list(objs("freights"));
		case "addfreight":
			return saveFreight();
		case "trendslist":
			return page(desc(objs("trends"), "time"));
		case "trendsdelete":
			return remove("trends", "id") ? rc(0) : rc(1);
		case "trendsobject": {
			List<JsonObject> items = new ArrayList<>();
			for (JsonObject g : desc(objs("goods"), "id")) {
				items.add(obj("id", str(g, "id"), "name", str(g, "name"), "type",
						"service".equals(str(g, "type")) ? "服务" : "实物", "num", str(store(g), "num")));
			}
			return page(items);
		}
		case "trendsadd": {
			JsonObject g = find("goods", "id", q("id"));
			// The content must be 1 to 120 characters.
			if (g == null || q("content").isEmpty() || q("content").length() > 120) {
				return rc(1);
			}
			JsonArray pics = new JsonArray();
			pics.add(obj("pic", str(store(g), "pic")));
			arr("trends").add(obj("id", nextId("trends", "id"), "content", q("content"), "time", now(), "piclist", pics));
			return rc(0);
		}
		// coupons and code checks
		case "listcoupon":
			return page(desc(objs("coupons"), "coupon_id"));
		case "addcoupon":
		case "editcoupon":
			return saveCoupon("addcoupon".equals(act));
		case "dropcoupon": {
			JsonObject c = find("coupons", "coupon_id", q("id"));
			if (c == null) {
				return rc(1);
			}
			// A published coupon can't be dropped.
			if (c.get("if_issue").getAsInt() == 1) {
				return rc(2);
			}
			arr("coupons").remove(c);
			return rc(0);
		}
		case "verify":
			return verify(me);
		case "verifylist": {
			List<JsonObject> checks = new ArrayList<>();
			for (JsonObject c : desc(objs("checkcodes"), "time")) {
				// Lists only this shop's used codes of the asked type.
				if ("used".equals(str(c, "state")) && q("type").equals(str(c, "type"))
						&& str(c, "shopid").equals(str(me, "shopid"))) {
					checks.add(obj("goodsid", str(c, "goodsid"), "code", str(c, "code"), "price", str(c, "price"),
							"name", str(c, "name"), "time", str(c, "time")));
				}
			}
			return page(checks);
		}
		// finance and bank cards
		case "getfinance":
			return with(data.getAsJsonObject("finance").deepCopy(), "retcode", 0);
		case "getfinancelist": {
			List<JsonObject> records = new ArrayList<>();
			for (JsonObject f : desc(objs("records"), "add_time")) {
				// Payments carry a leading minus. Type 0 lists all, 1 income, 2 payments.
				boolean pay = str(f, "money").startsWith("-");
				if ("0".equals(q("type")) || ("1".equals(q("type")) && !pay) || ("2".equals(q("type")) && pay)) {
					records.add(f);
				}
			}
			return page(records);
		}
		case "storewithdraw":
			return withdraw(me);
		case "extractlist":
			return page(desc(objs("withdraws"), "add_time"));
		case "getbanktype":
			return with(rc(0), "list", data.get("banktypes"));
		case "getcardlist":
			return list(objs("cards"));
		case "getcardinfo": {
			JsonObject c = find("cards", "id", q("id"));
			return c == null ? rc(1) : with(c.deepCopy(), "retcode", 0);
		}
		case "addcard":
		case "modifycard":
			return saveCard("addcard".equals(act));
		case "delcard":
			return remove("cards", "id") ? rc(0) : rc(1);
		default:
			// Logged, so a call this server doesn't answer shows on the console.
			System.out.println("[shop-server] unknown call: " + req);
			return rc(1);
		}
	}

	/** A code for the device other than the one it had, kept for the check and printed. */
	private String newPictureCode(String device) {
		String picture;
		do {
			picture = digits(4);
		} while (picture.equals(pictureCodes.get(device)));
		// This code is also the one /captcha.png shows without an imei.
		pictureCodes.put(device, lastPictureCode = picture);
		System.out.println("[shop-server] picture code for device " + device + ": " + picture);
		return picture;
	}

	private JsonObject login(JsonObject account) {
		String device = q("imei");
		// A missing imei counts under the empty device name.
		int failed = failures.getOrDefault(device, 0);
		// From the fourth attempt on a device, a picture code is needed.
		if (failed >= 3) {
			String picture = pictureCodes.get(device);
			if (picture == null) {
				// Made here so /captcha.png has one to show.
				picture = newPictureCode(device);
			}
			if (q("code").isEmpty()) {
				// No code sent gives 9, and no failure is counted.
				return rc(9);
			}
			if (!q("code").equals(picture)) {
				// A wrong code gives 3, without counting a failure or changing the code.
				return rc(3);
			}
		}
		if (account == null || !q("pwd").equals(str(account, "pwd"))) {
			// An unknown account (1) and a wrong password (2) both count as failures.
			failures.put(device, failed + 1);
			return rc(account == null ? 1 : 2);
		}
		failures.remove(device);
		pictureCodes.remove(device);
		// A new uuid each sign-in, so an older uuid for the account stops working.
		account.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
		JsonObject user = account.deepCopy();
		for (String secret : new String[] { "pwd", "oppwd", "paypwd", "state", "license" }) {
			user.remove(secret);
		}
		String state = str(account, "state");
		// 0 for an open shop, 5 under review, 4 otherwise.
		user.addProperty("retcode", "shop".equals(state) ? 0 : "review".equals(state) ? 5 : 4);
		int unread = 0;
		for (JsonObject m : objs("sysmsgs")) {
			// msg is 1 when any system message is newer than the app's time. A missing time reads
			// as 0.
			if (m.get("time").getAsLong() > lng(q("time"))) {
				unread = 1;
			}
		}
		user.addProperty("msg", unread);
		return user;
	}

	private JsonObject register() {
		String phone = q("phone");
		// Eleven digits starting with 1, and a password of 6 to 18 characters.
		if (!phone.matches("1\\d{10}") || !goodPassword(q("pwd"))) {
			return rc(1);
		}
		if (find("accounts", "username", phone) != null) {
			return rc(2);
		}
		if (!q("sn").isEmpty() && !agent(q("sn"))) {
			return rc(4);
		}
		// The code is checked last, so it is used up only when every other check passed. No token
		// is asked for.
		if (!useCode(phone, q("code"), null)) {
			return rc(3);
		}
		// The new account gets a uuid at once, so it is signed in, with state none until apply.
		JsonObject a = obj("username", phone, "pwd", q("pwd"), "oppwd", "", "paypwd", "", "state", "none", "uuid",
				UUID.randomUUID().toString().replace("-", ""), "name", "", "phone", phone, "shopid", "", "shopname", "",
				"logo", "", "category", "", "address", "", "hxid", "shop" + phone, "hxpwd", "hx" + digits(6),
				"alertnum", 5, "idcard", "", "identification", 0, "parentid", "0", "list", new JsonArray());
		arr("accounts").add(a);
		return obj("retcode", 0, "uuid", str(a, "uuid"), "hxid", str(a, "hxid"), "hxpwd", str(a, "hxpwd"));
	}

	private JsonObject apply(JsonObject me) {
		if ("shop".equals(str(me, "state"))) {
			return rc(3);
		}
		if ("review".equals(str(me, "state"))) {
			return rc(4);
		}
		if (!goodPassword(q("pwd"))) {
			return rc(1);
		}
		if (!q("agentid").isEmpty() && !agent(q("agentid"))) {
			return rc(7);
		}
		JsonObject category = find("categories", "id", q("cateid"));
		// The password becomes both the operation and the payment password. An unknown category is
		// stored as "".
		for (String[] kv : new String[][] { { "state", "review" }, { "shopname", q("name") },
				{ "category", category == null ? "" : str(category, "name") }, { "address", q("address") },
				{ "regionid", q("regionid") }, { "lat", q("lat") }, { "lon", q("lon") }, { "tel", q("tel") },
				{ "license", q("pic") }, { "oppwd", q("pwd") }, { "paypwd", q("pwd") } }) {
			me.addProperty(kv[0], kv[1]);
		}
		return rc(0);
	}

	/** The oldest notice for the region (or for every region, "0") newer than the time the app sends. */
	private JsonObject notice() {
		JsonObject found = null;
		for (JsonObject n : objs("notices")) {
			long time = n.get("time").getAsLong();
			if ((str(n, "regionid").equals("0") || str(n, "regionid").equals(q("regionid"))) && time > lng(q("time"))
					&& (found == null || time < found.get("time").getAsLong())) {
				found = n;
			}
		}
		return found == null ? rc(1) : with(found.deepCopy(), "retcode", 0);
	}

	/** The system-message entry (id "0") and then the fans. */
	private JsonObject fans() {
		List<JsonObject> rows = new ArrayList<>();
		List<JsonObject> msgs = desc(objs("sysmsgs"), "time");
		// The first row always stands for system messages, with the latest one's title and time,
		// or empty ones when there are none.
		rows.add(obj("id", "0", "hxid", "", "pic", "/Upload/seed/sysmsg.png", "name", "系统消息", "content",
				msgs.isEmpty() ? "" : str(msgs.get(0), "title"), "num", 0, "time", msgs.isEmpty() ? "0" : str(msgs.get(0), "time")));
		for (JsonObject f : desc(objs("fans"), "time")) {
			JsonObject b = find("buyers", "id", str(f, "id"));
			rows.add(obj("id", str(f, "id"), "hxid", str(b, "hxid"), "pic", str(b, "pic"), "name", str(b, "name"),
					"content", str(f, "content"), "num", f.get("num"), "time", str(f, "time")));
		}
		return page(rows);
	}

	private JsonObject orders() {
		// A missing or non-numeric type reads as -1 and lists nothing.
		int type = (int) num(q("type"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : desc(objs("orders"), "createtime")) {
			JsonObject buyer = find("buyers", "id", str(o, "buyerid"));
			String names = "";
			int count = 0;
			for (JsonElement e : o.getAsJsonArray("list")) {
				// Item names are joined with spaces, so the keyword can match any of them.
				names += str(e.getAsJsonObject(), "name") + " ";
				count += num(str(e.getAsJsonObject(), "num"));
			}
			if (type < 0 || type >= SECTIONS.length || Arrays.stream(SECTIONS[type]).noneMatch(s -> s == o.get("status").getAsInt())
					|| !match(q("keyword"), str(o, "ordersn"), str(buyer, "name"), str(o, "name"), names)) {
				continue;
			}
			// Every order needs at least one item; the first gives the name and picture.
			JsonObject first = o.getAsJsonArray("list").get(0).getAsJsonObject();
			rows.add(obj("id", str(o, "id"), "order_sn", str(o, "ordersn"), "status", o.get("status"), "money",
					str(o, "totalmoney"), "num", String.valueOf(count), "goodsname", str(first, "name"), "pic",
					str(first, "pic"), "buyerid", str(o, "buyerid"), "buyername", str(buyer, "name"), "hxid", str(buyer, "hxid")));
		}
		return page(rows);
	}

	/** refundlist's type: 1 returns under way, 2 refunds under way, 3 finished or closed ones. */
	private JsonObject refunds() {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : desc(objs("refunds"), "applytime")) {
			int type = r.get("type").getAsInt();
			int status = r.get("status").getAsInt();
			// Finished (2) or closed (3) requests show under type 3, whatever their kind.
			boolean done = status == 2 || status == 3;
			JsonObject row = refundView(r, obj("id", str(r, "id"), "sn", str(r, "sn"), "orderid", str(r, "orderid"),
					"type", type, "status", status, "money", str(r, "money")));
			if (q("type").equals(done ? "3" : String.valueOf(type))
					&& match(q("keyword"), str(row, "sn"), str(row, "ordersn"), str(row, "buyername"))) {
				rows.add(row);
			}
		}
		return page(rows);
	}

	/** Adds the order's number, money and buyer to a view of an after-sales request. */
	private JsonObject refundView(JsonObject refund, JsonObject view) {
		JsonObject o = find("orders", "id", str(refund, "orderid"));
		JsonObject buyer = find("buyers", "id", str(o, "buyerid"));
		view.addProperty("ordersn", str(o, "ordersn"));
		view.addProperty("ordermoney", str(o, "totalmoney"));
		view.addProperty("buyername", str(buyer, "name"));
		view.addProperty("buyerid", str(o, "buyerid"));
		return view;
	}

	/**
	 * The decision on an after-sales request: type "10" answers a return waiting for a reply (agreed: 4 卖家已同意),
	 * "11" a return whose goods are back (agreed: refunded, 2), "20" a refund (agreed: refunded, 2); refused: 3 已关闭.
	 */
	private JsonObject refund(JsonObject me) {
		// The operation password is checked before the request is looked up.
		if (!q("pwd").equals(str(me, "oppwd"))) {
			return rc(1);
		}
		JsonObject r = find("refunds", "id", q("id"));
		if (r == null) {
			return rc(2);
		}
		int type = r.get("type").getAsInt();
		int status = r.get("status").getAsInt();
		String code = q("type");
		// Only these three answers to these states are allowed. Anything else gives 3 and changes
		// nothing.
		if (!(code.equals("10") && type == 1 && status == 1) && !(code.equals("11") && type == 1 && status == 5)
				&& !(code.equals("20") && type == 2 && status == 1)) {
			return rc(3);
		}
		boolean agree = "1".equals(q("isagree"));
		r.addProperty("status", !agree ? 3 : code.equals("10") ? 4 : 2);
		r.addProperty("isagree", agree ? "1" : "2");
		if (!agree) {
			r.addProperty("refusereason", q("reason"));
		} else if (!code.equals("10")) {
			r.addProperty("isrefund", "1");
			pay("退款 " + str(r, "sn"), "退款", num(str(r, "money")));
		}
		return rc(0);
	}

	private JsonObject verify(JsonObject me) {
		JsonObject c = find("checkcodes", "code", q("code"));
		if (c == null) {
			return rc(1);
		}
		// Checked in this order: unknown 1, other shop 2, used 3, unpaid 4, expired 5.
		if (!str(c, "shopid").equals(str(me, "shopid"))) {
			return rc(2);
		}
		if ("used".equals(str(c, "state"))) {
			return rc(3);
		}
		if ("unpaid".equals(str(c, "state"))) {
			return rc(4);
		}
		if (c.get("expire").getAsLong() < now()) {
			return rc(5);
		}
		c.addProperty("state", "used");
		c.addProperty("time", String.valueOf(now()));
		JsonObject o = find("orders", "id", str(c, "orderid"));
		if (o != null) {
			// A used code completes the order (40).
			o.addProperty("status", 40);
			o.addProperty("signtime", String.valueOf(now()));
		}
		return rc(0);
	}

	private JsonObject withdraw(JsonObject me) {
		if (!q("pwd").equals(str(me, "paypwd"))) {
			return rc(2);
		}
		JsonObject card = find("cards", "id", q("bankid"));
		if (card == null) {
			return rc(3);
		}
		double amount = num(q("money"));
		// A non-numeric amount reads as -1 and is refused.
		if (amount <= 0 || amount > num(str(data.getAsJsonObject("finance"), "available"))) {
			return rc(1);
		}
		pay("提现到" + str(card, "bankname"), "提现", amount);
		arr("withdraws").add(obj("money", money(amount), "add_time", String.valueOf(now()), "check_time", "0", "status", 1,
				"bank_code", str(card, "bankcard"), "bank_type", str(card, "bankname")));
		return rc(0);
	}

	/** Money leaving the shop: lowers the balance and the available sum, and is recorded as a payment. */
	private void pay(String what, String type, double amount) {
		JsonObject finance = data.getAsJsonObject("finance");
		for (String key : new String[] { "remainder", "available" }) {
			// Both sums drop by the amount, e.g. 100.00 minus 12.5 gives 87.50.
			finance.addProperty(key, money(num(str(finance, key)) - amount));
		}
		arr("records").add(obj("trading", what, "add_time", now(), "tradingtype", type, "money", "-" + money(amount)));
	}

	/** addgoods/editgoods: param is a JSON object (goods_id when editing, name, market, price, stock, type, ...). */
	private JsonObject saveGoods(boolean add) {
		JsonObject in = JsonParser.parseString(q("param")).getAsJsonObject();
		// A new item starts with status 1; an edit keeps its status.
		JsonObject g = add ? obj("id", nextId("goods", "id"), "status", "1") : find("goods", "id", str(in, "goods_id"));
		if (g == null) {
			return rc(1);
		}
		boolean service = "2".equals(str(in, "type"));
		JsonArray pics = new JsonArray();
		for (String pic : str(in, "pic").split(",")) {
			if (!pic.isEmpty()) {
				pics.add(obj("pic", pic));
			}
		}
		// Spec ids are unique across all goods, and new ones go on from the largest so far. An
		// edit replaces every spec with new ids.
		int specId = 0;
		for (JsonObject goods : objs("goods")) {
			for (JsonElement s : goods.getAsJsonArray("speclist")) {
				specId = Math.max(specId, (int) num(str(s.getAsJsonObject(), "id")));
			}
		}
		JsonArray specs = new JsonArray();
		JsonElement given = in.get("speclist");
		if (given != null && given.isJsonArray() && given.getAsJsonArray().size() > 0) {
			for (JsonElement e : given.getAsJsonArray()) {
				JsonObject s = e.getAsJsonObject();
				specs.add(obj("id", String.valueOf(++specId), "spec1", str(s, "spec1"), "price", money(num(str(s, "price"))), "count", str(s, "stock")));
			}
		} else {
			specs.add(obj("id", String.valueOf(++specId), "spec1", "", "price", money(num(str(in, "price"))), "count", str(in, "stock")));
		}
		long expire = 0;
		if (service) {
			// The date is parsed before any write, so a bad one (2) leaves an edited item
			// unchanged.
			try {
				// Midnight of the date in the system's zone.
				expire = LocalDate.parse(str(in, "to")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
			} catch (RuntimeException e) {
				return rc(2);
			}
		}
		g.addProperty("name", str(in, "name"));
		g.addProperty("type", service ? "service" : "real");
		g.addProperty("price", money(num(str(in, "price"))));
		g.addProperty("market_price", money(num(str(in, "market"))));
		g.addProperty("tags", str(in, "tags"));
		// Service goods have no freight; real goods keep expiry 0.
		g.addProperty("flowid", service ? "" : str(in, "flowid"));
		g.addProperty("service_expire", String.valueOf(expire));
		g.add("imglist", pics);
		g.add("speclist", specs);
		if (add) {
			arr("goods").add(g);
		}
		return with(rc(0), "id", str(g, "id"));
	}

	/** updatestore: content is "specId:count,specId:count". */
	private JsonObject updateStock() {
		Map<JsonObject, String> changes = new HashMap<>();
		for (String pair : q("content").split(",")) {
			String[] kv = pair.split(":");
			JsonObject spec = null;
			for (JsonObject g : objs("goods")) {
				for (JsonElement s : g.getAsJsonArray("speclist")) {
					if (kv[0].equals(str(s.getAsJsonObject(), "id"))) {
						spec = s.getAsJsonObject();
					}
				}
			}
			// Every pair is checked before any count changes, so one bad pair changes nothing.
			if (spec == null || kv.length != 2 || !kv[1].matches("\\d+")) {
				return rc(1);
			}
			// Leading zeros are dropped ("007" is stored as 7). A repeated spec takes its last
			// count.
			changes.put(spec, String.valueOf(Integer.parseInt(kv[1])));
		}
		changes.forEach((spec, count) -> spec.addProperty("count", count));
		return rc(0);
	}

	/** addfreight: with id an edit (the fixed entry "1" can't be edited), without one a new template. */
	private JsonObject saveFreight() {
		boolean add = q("id").isEmpty();
		JsonObject f = add ? obj("id", nextId("freights", "id")) : find("freights", "id", q("id"));
		if (f == null) {
			return rc(1);
		}
		// Entry 1 is fixed.
		if ("1".equals(str(f, "id"))) {
			return rc(2);
		}
		f.addProperty("freight_id", str(f, "id"));
		for (String key : new String[] { "name", "fprice", "fnum", "sprice", "snum" }) {
			f.addProperty(key, q(key));
		}
		if (add) {
			arr("freights").add(f);
		}
		return rc(0);
	}

	/** addcoupon/editcoupon: dates come as yyyy-MM-dd and are kept as epoch seconds; a published coupon is fixed. */
	private JsonObject saveCoupon(boolean add) {
		JsonObject c = add ? obj("coupon_id", nextId("coupons", "coupon_id")) : find("coupons", "coupon_id", q("id"));
		if (c == null) {
			return rc(1);
		}
		if (c.has("if_issue") && c.get("if_issue").getAsInt() == 1) {
			return rc(2);
		}
		try {
			for (String key : new String[] { "start_time", "end_time" }) {
				// Midnight of the date in the system's zone, as epoch seconds.
				c.addProperty(key, String.valueOf(LocalDate.parse(q(key)).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
			}
		} catch (RuntimeException e) {
			return rc(3);
		}
		c.addProperty("coupon_name", q("coupon_name"));
		c.addProperty("coupon_value", money(num(q("coupon_value"))));
		// A negative or non-numeric minimum is kept as 0.00.
		c.addProperty("min_amount", money(Math.max(0, num(q("min_amount")))));
		c.addProperty("count", q("count"));
		// Saving resets remain to the full count.
		c.addProperty("remain", q("count"));
		c.addProperty("if_issue", "1".equals(q("if_issue")) ? 1 : 0);
		if (add) {
			arr("coupons").add(c);
		}
		return rc(0);
	}

	private JsonObject saveCard(boolean add) {
		JsonObject bank = data.getAsJsonObject("banktypes");
		JsonObject c = add ? obj("id", nextId("cards", "id"), "type", "1") : find("cards", "id", q("id"));
		// bank_type_id must be a key of banktypes; bankname is its value.
		if (c == null || !bank.has(q("bank_type_id"))) {
			return rc(1);
		}
		for (String key : new String[] { "name", "bank_type_id", "bankcard", "address", "region" }) {
			c.addProperty(key, q(key));
		}
		c.addProperty("bankname", str(bank, q("bank_type_id")));
		if (add) {
			arr("cards").add(c);
		}
		return rc(0);
	}

	/** A goods item as the goods lists show it: first picture, total stock. */
	private static JsonObject store(JsonObject g) {
		int stock = 0;
		for (JsonElement s : g.getAsJsonArray("speclist")) {
			stock += num(str(s.getAsJsonObject(), "count"));
		}
		JsonArray pics = g.getAsJsonArray("imglist");
		return obj("id", str(g, "id"), "name", str(g, "name"), "pic", pics.size() == 0 ? "" : str(pics.get(0).getAsJsonObject(), "pic"),
				"num", String.valueOf(stock), "price", str(g, "price"), "tags", str(g, "tags"), "status", str(g, "status"));
	}

	// ---- codes

	/** Makes a code for a phone (standing in for the SMS or the call), prints it and returns its token. */
	private String makeCode(String phone, String how) {
		// Six digits, a token and an expiry ten minutes on. A new code replaces the phone's
		// earlier one.
		String[] c = { digits(6), UUID.randomUUID().toString().replace("-", ""), String.valueOf(now() + 600) };
		codes.put(phone, c);
		System.out.println("[shop-server] " + how + " code for " + phone + ": " + c[0]);
		return c[1];
	}

	/** Checks a phone's code (and its token when one is given); a code works once and for ten minutes. */
	private boolean useCode(String phone, String code, String token) {
		String[] c = codes.get(phone);
		// A null token skips the token check. A failed check keeps the code.
		if (c == null || !c[0].equals(code) || (token != null && !c[1].equals(token)) || lng(c[2]) < now()) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	/**
	 * Kept as text, since leading zeros count: six digits may start with 0.
	 */
	private String digits(int n) {
		String s = "";
		for (int i = 0; i < n; i++) {
			s += random.nextInt(10);
		}
		return s;
	}

	// ---- helpers

	private String q(String key) {
		// A missing parameter reads as "".
		String v = req.get(key);
		return v == null ? "" : v;
	}

	private JsonArray arr(String name) {
		return data.getAsJsonArray(name);
	}

	private List<JsonObject> objs(String name) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : arr(name)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private JsonObject find(String name, String key, String value) {
		for (JsonObject o : objs(name)) {
			// Compared as text, so a stored number 5 matches "5". The first match wins.
			if (str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private boolean agent(String id) {
		for (JsonElement a : arr("agents")) {
			if (a.getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private boolean remove(String name, String key) {
		// The key to remove always comes from the id parameter.
		JsonObject o = find(name, key, q("id"));
		return o != null && arr(name).remove(o);
	}

	private String nextId(String name, String key) {
		long max = 0;
		for (JsonObject o : objs(name)) {
			// Non-numeric keys count as 0, and an empty list gives "1".
			max = Math.max(max, lng(str(o, key)));
		}
		return String.valueOf(max + 1);
	}

	/** Newest (largest key) first. */
	private static List<JsonObject> desc(List<JsonObject> list, String key) {
		// Sorts the copy objs() made, not the data array. Non-numbers read as -1 and go last.
		list.sort((a, b) -> Double.compare(num(str(b, key)), num(str(a, key))));
		return list;
	}

	/** One page of a list: count items from the item offset start. */
	private JsonObject page(List<JsonObject> items) {
		// A missing or negative start reads as 0. count defaults to 10, and a negative or
		// non-numeric one gives no items. With 25 items, start 20 and count 10 give items 20 to
		// 24.
		int start = Math.max(0, (int) num(q("start")));
		int count = q("count").isEmpty() ? 10 : (int) num(q("count"));
		return list(items.subList(Math.min(start, items.size()), Math.min(items.size(), start + Math.max(count, 0))));
	}

	private static JsonObject list(List<JsonObject> items) {
		JsonArray list = new JsonArray();
		items.forEach(list::add);
		JsonObject r = rc(0);
		r.add("list", list);
		return r;
	}

	private static boolean match(String keyword, String... fields) {
		for (String f : fields) {
			// An empty keyword is in every field, so it matches.
			if (f.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private static boolean goodPassword(String pwd) {
		return pwd.length() >= 6 && pwd.length() <= 18;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing parts count as 0, so 1.2 equals 1.2.0. A part that isn't a number reads as
			// -1.
			double d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d > 0 ? 1 : -1;
			}
		}
		return 0;
	}

	private static JsonObject rc(int code) {
		return obj("retcode", code);
	}

	private static JsonObject with(JsonObject o, String key, Object value) {
		// Goes through obj(), so the same value rules apply. An existing key is replaced.
		o.add(key, obj(key, value).get(key));
		return o;
	}

	/** A JSON object from key, value pairs: JSON elements as they are, numbers as numbers, the rest as strings. */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else {
				// A null value becomes JSON null; other objects become their text.
				o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
			}
		}
		return o;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		// A missing key, JSON null or a null object all read as "".
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** Real time, also under Robolectric, whose clock stands still in the tests. */
	private static long now() {
		return Instant.now().getEpochSecond();
	}

	private static String money(double v) {
		// Locale.ROOT keeps a point as the decimal mark: 12.5 gives "12.50".
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** The number in a text, or -1 when there is none. */
	private static double num(String s) {
		try {
			// null, empty or other text gives -1.
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static long lng(String s) {
		// Negatives and non-numbers give 0, and the fraction is dropped.
		return (long) Math.max(0, num(s));
	}
}
