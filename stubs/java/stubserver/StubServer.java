/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server answering every
 * url_* of src/main/res/values/urls.xml under url_root (http://127.0.0.1:8765/) to the contract in
 * ../shared/API.md. Answers are BaseResult JSON {"status","info","data"} whose data is a JSON
 * array that ParseUtil reads. The store lives in memory, seeded at start from
 * /stubserver/seed.json; seed talks carry a day offset from the start day.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	/** The port url_root names; system property stub.server.port overrides it. */
	public static final int PORT = Integer.getInteger("stub.server.port", 8765);

	private static ServerSocket server;
	private static String root; // url_root of this server, e.g. http://127.0.0.1:8765/
	private static final SecureRandom RANDOM = new SecureRandom();

	// ---- the store (guarded by the class lock) ----
	private static JSONArray provinces, schools, positions, companies, recruits, quickFeedbacks;
	private static JSONArray recruitRemarks, relativeInfos;
	private static final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private static int nextUserId;
	private static final List<Integer> quickFeedbackPicks = new ArrayList<Integer>();
	private static final List<String> customFeedbacks = new ArrayList<String>();

	/** One account; likes maps a collected talk's id to its alarm ("" when none), in adding order. */
	private static class User {
		int id;
		String username, password, token = "";
		int type; // 0 phone account, 1 QQ, 2 WeChat, 3 Weibo
		final Map<Integer, String> likes = new LinkedHashMap<Integer, String>();
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("StubServer listening on " + root);
		Thread.currentThread().join();
	}

	/**
	 * Seeds the store and starts the server once per JVM; later calls do nothing. A plain socket
	 * server: a JVM client (Volley under Robolectric) sends non-ASCII query text as raw UTF-8 bytes,
	 * which the JDK's HttpServer refuses, while Android's own HTTP stack would percent-encode it.
	 */
	public static synchronized void start() {
		if (server != null)
			return;
		seed();
		try {
			server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new RuntimeException("StubServer could not listen on port " + PORT, e);
		}
		root = "http://127.0.0.1:" + server.getLocalPort() + "/";
		ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					pool.execute(() -> serve(socket));
				} catch (IOException e) {
					return;
				}
			}
		}, "stub-server-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Reads one request (request line, headers, a Content-Length body) and answers it. */
	private static void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			int length = 0;
			for (String header; !(header = readLine(in)).isEmpty(); )
				if (header.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(header.substring(15).trim());
			byte[] body = new byte[length];
			for (int n = 0; n < length; ) {
				int r = in.read(body, n, length - n);
				if (r < 0)
					break;
				n += r;
			}
			handle(new Exchange(requestLine.length > 1 ? requestLine[1] : "/", body, s.getOutputStream()));
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** One line of the request head, bytes taken as ISO-8859-1 chars. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n'; )
			if (c != '\r')
				b.append((char) c);
		return b.toString();
	}

	/** A request's target and body, and where its answer goes. */
	private static class Exchange {
		final String rawPath, rawQuery;
		final byte[] body;
		final OutputStream out;

		Exchange(String target, byte[] body, OutputStream out) {
			int q = target.indexOf('?');
			this.rawPath = q < 0 ? target : target.substring(0, q);
			this.rawQuery = q < 0 ? null : target.substring(q + 1);
			this.body = body;
			this.out = out;
		}
	}

	/** Quick feedback ids picked through url_quickFeedback_add, in the order they came. */
	public static synchronized List<Integer> quickFeedbackPicks() {
		return new ArrayList<Integer>(quickFeedbackPicks);
	}

	/** Texts sent through url_customFeedback_add, in the order they came. */
	public static synchronized List<String> customFeedbacks() {
		return new ArrayList<String>(customFeedbacks);
	}

	// ---- seeding ----

	private static void seed() {
		JSONObject seed;
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
			seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException("seed.json could not be read", e);
		}
		provinces = seed.getJSONArray("provinces");
		schools = seed.getJSONArray("schools");
		positions = seed.getJSONArray("positions");
		companies = seed.getJSONArray("companies");
		recruitRemarks = seed.getJSONArray("recruitRemarks");
		relativeInfos = seed.getJSONArray("relativeInfos");
		quickFeedbacks = seed.getJSONArray("quickFeedbacks");
		// Each talk's day offset becomes a date-time counted from today, the start day.
		recruits = seed.getJSONArray("recruits");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < recruits.size(); i++) {
			JSONObject t = recruits.getJSONObject(i);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, t.getIntValue("day"));
			t.put("recruitDate", day.format(c.getTime()) + " " + t.getString("time") + ":00");
		}
		JSONArray seedUsers = seed.getJSONArray("users");
		for (int i = 0; i < seedUsers.size(); i++) {
			JSONObject o = seedUsers.getJSONObject(i);
			User u = new User();
			u.id = o.getIntValue("id");
			u.username = o.getString("username");
			u.password = o.getString("password");
			users.put(u.id, u);
			nextUserId = Math.max(nextUserId, u.id);
		}
		nextUserId++;
	}

	// ---- HTTP plumbing ----

	private static void handle(Exchange ex) throws IOException {
		try {
			String path = ex.rawPath.substring(1);
			if (path.startsWith("maps/")) {
				serveMap(ex, path.substring("maps/".length()));
				return;
			}
			Map<String, String> p = parseForm(ex.rawQuery);
			p.putAll(parseForm(new String(ex.body, StandardCharsets.ISO_8859_1)));
			if (path.equals("share/detail")) {
				shareDetail(ex, p);
				return;
			}
			JSONObject answer;
			synchronized (StubServer.class) {
				answer = route(path, p);
			}
			if (answer == null)
				send(ex, 404, "text/plain; charset=utf-8", ("no such path: /" + path).getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Routes a url_* path to its endpoint; null for an unknown path. */
	private static JSONObject route(String path, Map<String, String> p) {
		switch (path) {
			case "user/login": return login(p);
			case "user/thirdLogin": return thirdLogin(p);
			case "user/checkName": return checkName(p);
			case "user/register": return register(p);
			case "user/verifyPassword": return verifyPassword(p);
			case "user/reset": return reset(p);
			case "recruits/show": return recruitsShow(p);
			case "recruits/getNumByDate": return recruitsNumByDate(p);
			case "recruits/detail": return recruitDetail(p);
			case "recruits/searchByName": return searchByName(p);
			case "province/all": return ok(provinces);
			case "school/byProvince": return schoolsOf(p);
			case "position/page": return positionPage(p);
			case "position/search": return positionSearch(p);
			case "like/add": return likeAdd(p);
			case "like/delete": return likeDelete(p);
			case "like/show": return likeShow(p);
			case "alarm/add": return alarmAdd(p);
			case "alarm/cancel": return alarmCancel(p);
			case "feedback/quickShow": return quickFeedbackShow(p);
			case "feedback/quickAdd": return quickFeedbackAdd(p);
			case "feedback/customAdd": return customFeedbackAdd(p);
			case "school/map": return schoolMap(p);
			default: return null;
		}
	}

	/**
	 * Parses "a=1&b=2&" (a query or a form body; Volley ends form bodies with '&'). The text is
	 * taken as bytes, so UTF-8 sent either percent-encoded or raw decodes alike.
	 */
	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null)
			return m;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	private static String decode(String s) {
		try {
			// Raw bytes arrive as ISO-8859-1 chars; turn them back into %XX so UTF-8 decoding sees them.
			StringBuilder b = new StringBuilder();
			for (char c : s.toCharArray()) {
				if (c >= 0x80 && c <= 0xFF)
					b.append('%').append(String.format("%02X", (int) c));
				else
					b.append(c);
			}
			return URLDecoder.decode(b.toString(), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(Exchange ex, int code, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		ex.out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		ex.out.write(body);
		ex.out.flush();
	}

	private static JSONObject result(String status, String info, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("info", info);
		o.put("data", data);
		return o;
	}

	private static JSONObject ok(JSONArray data) {
		return result("1", "成功", data);
	}

	private static JSONObject ok() {
		return ok(new JSONArray());
	}

	private static JSONObject fail(String info) {
		return result("0", info, new JSONArray());
	}

	private static JSONObject one(Object o) {
		JSONArray a = new JSONArray();
		a.add(o);
		return ok(a);
	}

	/** True when every named parameter is present. */
	private static boolean has(Map<String, String> p, String... names) {
		for (String n : names)
			if (p.get(n) == null)
				return false;
		return true;
	}

	/** The integer value of p[name]; Integer.MIN_VALUE when absent or not a number. */
	private static int num(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(p.get(name).trim());
		} catch (Exception e) {
			return Integer.MIN_VALUE;
		}
	}

	/** "1,3," → [1, 3] (empty pieces skipped). */
	private static List<String> commaList(String s) {
		List<String> l = new ArrayList<String>();
		if (s != null)
			for (String x : s.split(","))
				if (!x.trim().isEmpty())
					l.add(x.trim());
		return l;
	}

	/** One page of a list, pageNum counted from 0; perPage 0 or less gives the whole list. */
	private static JSONArray page(List<?> all, int pageNum, int perPage) {
		JSONArray a = new JSONArray();
		if (perPage <= 0) {
			a.addAll(all);
			return a;
		}
		for (int i = Math.max(0, pageNum) * perPage; i < all.size() && a.size() < perPage; i++)
			a.add(all.get(i));
		return a;
	}

	private static JSONObject byId(JSONArray list, int id) {
		for (int i = 0; i < list.size(); i++)
			if (list.getJSONObject(i).getIntValue("id") == id)
				return list.getJSONObject(i);
		return null;
	}

	// ---- accounts ----

	private static User userNamed(String username, int type) {
		for (User u : users.values())
			if (u.username.equals(username) && u.type == type)
				return u;
		return null;
	}

	/** The user whose id and token the request carries; null for a wrong or empty token. */
	private static User authed(Map<String, String> p) {
		User u = users.get(num(p, "userId"));
		String token = p.get("token");
		return u != null && token != null && !token.isEmpty() && token.equals(u.token) ? u : null;
	}

	private static String newToken() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02x", x));
		return s.toString();
	}

	/** Makes a new token for u and answers [UserInfo {id, username, token}]. */
	private static JSONObject loggedIn(User u) {
		u.token = newToken();
		JSONObject o = new JSONObject(true);
		o.put("id", u.id);
		o.put("username", u.username);
		o.put("token", u.token);
		return one(o);
	}

	private static User addUser(String username, String password, int type) {
		User u = new User();
		u.id = nextUserId++;
		u.username = username;
		u.password = password;
		u.type = type;
		users.put(u.id, u);
		return u;
	}

	private static JSONObject login(Map<String, String> p) {
		if (!has(p, "username", "password"))
			return fail("缺少用户名或密码");
		User u = userNamed(p.get("username"), 0);
		if (u == null || !u.password.equalsIgnoreCase(p.get("password")))
			return fail("用户名或密码错误");
		return loggedIn(u);
	}

	private static JSONObject thirdLogin(Map<String, String> p) {
		int type = num(p, "type");
		if (!has(p, "username") || p.get("username").isEmpty() || type < 1 || type > 3)
			return fail("缺少参数");
		User u = userNamed(p.get("username"), type);
		if (u == null)
			u = addUser(p.get("username"), "", type);
		return loggedIn(u);
	}

	private static JSONObject checkName(Map<String, String> p) {
		if (!has(p, "username"))
			return fail("缺少用户名");
		return userNamed(p.get("username"), 0) == null ? result("1", "用户名可用", new JSONArray()) : fail("用户名已被注册");
	}

	private static JSONObject register(Map<String, String> p) {
		String name = p.get("username"), password = p.get("password");
		if (name == null || name.isEmpty() || password == null || password.isEmpty())
			return result("-1", "缺少用户名或密码", new JSONArray());
		if (userNamed(name, 0) != null)
			return fail("用户名已被注册");
		addUser(name, password, 0);
		return result("1", "注册成功", new JSONArray());
	}

	private static JSONObject verifyPassword(Map<String, String> p) {
		User u = authed(p);
		if (u == null)
			return fail("登录已失效");
		boolean right = u.username.equals(p.get("username")) && u.password.equalsIgnoreCase(p.get("password"));
		return right ? ok() : fail("密码错误");
	}

	private static JSONObject reset(Map<String, String> p) {
		User u = authed(p);
		if (u == null)
			return fail("登录已失效");
		String password = p.get("password");
		if (password == null || password.isEmpty())
			return fail("缺少密码");
		u.password = password;
		return ok();
	}

	// ---- recruitment talks ----

	/** The Recruit JSON of talk t; named are the position names asked for, u the asking user (or null). */
	private static JSONObject recruitJson(JSONObject t, Set<String> named, User u) {
		int id = t.getIntValue("id");
		JSONObject r = new JSONObject(true);
		r.put("id", id);
		r.put("recruitName", t.getString("recruitName"));
		r.put("recruitDate", t.getString("recruitDate"));
		r.put("recruitAddress", t.getString("recruitAddress"));
		r.put("recruitNeed", t.getString("recruitNeed"));
		r.put("recruitRemarks", recruitRemarks.getString(id % recruitRemarks.size()));
		r.put("relativeInfo", relativeInfos.getString(id % relativeInfos.size()));
		r.put("recruitUrl", root + "share/detail?id=" + id);
		r.put("isCanceled", t.getBooleanValue("canceled"));
		r.put("isLiked", u != null && u.likes.containsKey(id));
		r.put("readNum", t.getIntValue("readNum"));
		String alarm = u == null ? null : u.likes.get(id);
		r.put("userLikeTime", alarm == null ? "" : alarm);
		JSONObject c = byId(companies, t.getIntValue("companyId"));
		r.put("company", c);
		JSONObject s = byId(schools, t.getIntValue("schoolId"));
		JSONObject school = new JSONObject(true);
		school.put("id", s.getIntValue("id"));
		school.put("schoolName", s.getString("schoolName"));
		r.put("school", school);
		JSONArray ps = new JSONArray();
		int matched = 0;
		for (Object pid : t.getJSONArray("positions")) {
			JSONObject pos = byId(positions, (Integer) pid);
			JSONObject o = new JSONObject(true);
			o.put("id", pos.getIntValue("id"));
			o.put("positionName", pos.getString("positionName"));
			boolean m = named.contains(pos.getString("positionName"));
			o.put("matched", m);
			o.put("show", true);
			ps.add(o);
			if (m)
				matched++;
		}
		r.put("positions", ps);
		r.put("matchPercent", ps.isEmpty() ? 0f : (float) matched / ps.size());
		return r;
	}

	/** The talks of one day ("yyyy-MM-dd"), in a province (0 or less: any) and those schools (empty: any), by time then id. */
	private static List<JSONObject> talksOn(String date, int provinceId, List<String> schoolIds) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < recruits.size(); i++) {
			JSONObject t = recruits.getJSONObject(i);
			JSONObject s = byId(schools, t.getIntValue("schoolId"));
			if (t.getString("recruitDate").startsWith(date + " ")
					&& (provinceId <= 0 || s.getIntValue("provinceId") == provinceId)
					&& (schoolIds.isEmpty() || schoolIds.contains(s.getString("id"))))
				l.add(t);
		}
		sortByDate(l);
		return l;
	}

	private static void sortByDate(List<JSONObject> l) {
		l.sort(Comparator.comparing((JSONObject t) -> t.getString("recruitDate")).thenComparingInt(t -> t.getIntValue("id")));
	}

	private static JSONObject recruitsShow(Map<String, String> p) {
		int perPage = num(p, "perPage"), pageNum = num(p, "pageNum");
		String date = p.get("recruitDate");
		if (date == null || perPage == Integer.MIN_VALUE || pageNum == Integer.MIN_VALUE)
			return fail("缺少参数");
		int provinceId = has(p, "provinceId") ? num(p, "provinceId") : 0;
		if (provinceId == Integer.MIN_VALUE)
			return fail("省份参数错误");
		Set<String> named = new HashSet<String>(commaList(p.get("positions")));
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject t : talksOn(date, provinceId, commaList(p.get("schoolId")))) {
			JSONObject r = recruitJson(t, named, null);
			if (named.isEmpty() || r.getFloatValue("matchPercent") > 0)
				hits.add(r);
		}
		return ok(page(hits, pageNum, perPage));
	}

	private static JSONObject recruitsNumByDate(Map<String, String> p) {
		int provinceId = num(p, "provinceId");
		String date = p.get("recruitDate");
		if (provinceId == Integer.MIN_VALUE || date == null)
			return fail("缺少参数");
		Calendar c = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setLenient(false);
		try {
			c.setTime(day.parse(date));
		} catch (Exception e) {
			return fail("日期格式错误");
		}
		List<String> schoolIds = commaList(p.get("schoolId"));
		JSONArray nums = new JSONArray();
		for (int i = 0; i < 50; i++, c.add(Calendar.DAY_OF_MONTH, 1))
			nums.add(talksOn(day.format(c.getTime()), provinceId, schoolIds).size());
		return ok(nums);
	}

	private static JSONObject recruitDetail(Map<String, String> p) {
		JSONObject t = byId(recruits, num(p, "recruitId"));
		if (t == null)
			return fail("没有这场宣讲会");
		t.put("readNum", t.getIntValue("readNum") + 1);
		return one(recruitJson(t, Collections.<String>emptySet(), users.get(num(p, "userId"))));
	}

	private static JSONObject searchByName(Map<String, String> p) {
		String name = p.get("recruitName");
		int perPage = num(p, "perPage"), pageNum = num(p, "pageNum");
		if (name == null || perPage == Integer.MIN_VALUE || pageNum == Integer.MIN_VALUE)
			return fail("缺少参数");
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (int i = 0; i < recruits.size(); i++)
			if (recruits.getJSONObject(i).getString("recruitName").toLowerCase().contains(name.toLowerCase()))
				hits.add(recruits.getJSONObject(i));
		sortByDate(hits);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : hits)
			out.add(recruitJson(t, Collections.<String>emptySet(), null));
		return ok(page(out, pageNum, perPage));
	}

	// ---- provinces, schools, positions, maps ----

	private static JSONObject schoolsOf(Map<String, String> p) {
		int provinceId = num(p, "provinceId");
		if (provinceId == Integer.MIN_VALUE)
			return fail("缺少省份");
		JSONArray a = new JSONArray();
		for (int i = 0; i < schools.size(); i++) {
			JSONObject s = schools.getJSONObject(i);
			if (s.getIntValue("provinceId") == provinceId) {
				JSONObject o = new JSONObject(true);
				o.put("id", s.getIntValue("id"));
				o.put("schoolName", s.getString("schoolName"));
				a.add(o);
			}
		}
		return ok(a);
	}

	private static JSONObject positionPage(Map<String, String> p) {
		int perPage = num(p, "perPage"), pageNum = num(p, "pageNum");
		if (perPage == Integer.MIN_VALUE || pageNum == Integer.MIN_VALUE)
			return fail("缺少参数");
		return ok(page(positions, pageNum - 1, perPage)); // pageNum counts from 1 here
	}

	private static JSONObject positionSearch(Map<String, String> p) {
		String name = p.get("positionName");
		if (name == null)
			return fail("缺少职位名称");
		JSONArray a = new JSONArray();
		for (int i = 0; i < positions.size(); i++)
			if (positions.getJSONObject(i).getString("positionName").toLowerCase().contains(name.trim().toLowerCase()))
				a.add(positions.getJSONObject(i));
		return ok(a);
	}

	private static JSONObject schoolMap(Map<String, String> p) {
		int id = num(p, "schoolId");
		if (byId(schools, id) == null || StubServer.class.getResource("/stubserver/maps/" + id + ".png") == null)
			return fail("没有这所学校的地图");
		JSONObject map = new JSONObject(true);
		map.put("url", root + "maps/" + id + ".png");
		JSONObject o = new JSONObject(true);
		o.put("map", map);
		return one(o);
	}

	private static void serveMap(Exchange ex, String file) throws IOException {
		InputStream in = file.matches("\\d+\\.png") ? StubServer.class.getResourceAsStream("/stubserver/maps/" + file) : null;
		if (in == null) {
			send(ex, 404, "text/plain; charset=utf-8", "no such map".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			send(ex, 200, "image/png", readAll(in));
		} finally {
			in.close();
		}
	}

	/** url_share_detail_show?id=: a plain page about one talk. */
	private static void shareDetail(Exchange ex, Map<String, String> p) throws IOException {
		JSONObject r;
		synchronized (StubServer.class) {
			JSONObject t = byId(recruits, num(p, "id"));
			r = t == null ? null : recruitJson(t, Collections.<String>emptySet(), null);
		}
		if (r == null) {
			send(ex, 404, "text/plain; charset=utf-8", "no such recruitment talk".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(r.getString("recruitName"))
				+ "</title></head><body><h1>" + esc(r.getString("recruitName")) + "</h1>"
				+ (r.getBooleanValue("isCanceled") ? "<p><b>已取消</b></p>" : "")
				+ "<p>时间：" + esc(r.getString("recruitDate")) + "</p>"
				+ "<p>学校：" + esc(r.getJSONObject("school").getString("schoolName")) + "</p>"
				+ "<p>地点：" + esc(r.getString("recruitAddress")) + "</p>"
				+ "<p>公司：" + esc(r.getJSONObject("company").getString("companyName")) + "</p>"
				+ "<p>" + esc(r.getJSONObject("company").getString("companyInfo")) + "</p>"
				+ "<p>要求：" + esc(r.getString("recruitNeed")) + "</p>"
				+ r.getString("recruitRemarks") + "</body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- collections and alarms ----

	private static JSONObject likeAdd(Map<String, String> p) {
		User u = authed(p);
		if (u == null)
			return fail("登录已失效");
		int id = num(p, "recruitId");
		if (byId(recruits, id) == null)
			return fail("没有这场宣讲会");
		if (!u.likes.containsKey(id))
			u.likes.put(id, "");
		return ok();
	}

	private static JSONObject likeDelete(Map<String, String> p) {
		User u = authed(p);
		if (u == null)
			return fail("登录已失效");
		if (!has(p, "recruitId"))
			return fail("缺少宣讲会");
		u.likes.remove(num(p, "recruitId"));
		return ok();
	}

	private static JSONObject likeShow(Map<String, String> p) {
		User u = authed(p);
		if (u == null)
			return fail("登录已失效");
		int perPage = num(p, "perPage"), pageNum = num(p, "pageNum");
		if (perPage == Integer.MIN_VALUE || pageNum == Integer.MIN_VALUE)
			return fail("缺少参数");
		List<JSONObject> liked = new ArrayList<JSONObject>();
		for (int id : u.likes.keySet())
			liked.add(byId(recruits, id));
		sortByDate(liked);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : liked)
			out.add(recruitJson(t, Collections.<String>emptySet(), u));
		return ok(page(out, pageNum, perPage));
	}

	private static JSONObject alarmAdd(Map<String, String> p) {
		User u = authed(p);
		if (u == null)
			return fail("登录已失效");
		int id = num(p, "recruitId");
		String alarm = p.get("recruitAlarm");
		if (alarm == null || !alarm.trim().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?"))
			return fail("提醒时间格式错误");
		if (!u.likes.containsKey(id))
			return fail("请先收藏这场宣讲会");
		u.likes.put(id, alarm.trim());
		return ok();
	}

	private static JSONObject alarmCancel(Map<String, String> p) {
		User u = authed(p);
		if (u == null)
			return fail("登录已失效");
		int id = num(p, "recruitId");
		if (!u.likes.containsKey(id))
			return fail("没有收藏这场宣讲会");
		u.likes.put(id, "");
		return ok();
	}

	// ---- feedback ----

	private static JSONObject quickFeedbackShow(Map<String, String> p) {
		if (authed(p) == null)
			return fail("登录已失效");
		int perPage = num(p, "perPage"), pageNum = num(p, "pageNum");
		if (perPage == Integer.MIN_VALUE || pageNum == Integer.MIN_VALUE)
			return fail("缺少参数");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (int i = 0; i < quickFeedbacks.size(); i++)
			all.add(quickFeedbacks.getJSONObject(i));
		all.sort(Comparator.comparingInt(t -> t.getIntValue("id")));
		return ok(page(all, pageNum, perPage));
	}

	private static JSONObject quickFeedbackAdd(Map<String, String> p) {
		if (authed(p) == null)
			return fail("登录已失效");
		List<Integer> ids = new ArrayList<Integer>();
		for (String s : commaList(p.get("quickFeedbackId"))) {
			try {
				ids.add(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				return fail("反馈编号错误");
			}
			if (byId(quickFeedbacks, ids.get(ids.size() - 1)) == null)
				return fail("没有这条反馈");
		}
		if (ids.isEmpty())
			return fail("缺少反馈");
		quickFeedbackPicks.addAll(ids);
		return result("1", "成功", new JSONArray());
	}

	private static JSONObject customFeedbackAdd(Map<String, String> p) {
		String text = p.get("customFeedbackContent");
		if (!has(p, "userId") || text == null || text.trim().isEmpty())
			return fail("缺少反馈内容");
		customFeedbacks.add(text);
		return ok();
	}
}
