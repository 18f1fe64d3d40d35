/*
 * Stand-in for the Valdelix ad delivery server: the analysis / recommend / reward APIs the Valdelix
 * ad SDK (jp.valdelix.sdk) talks to, and the host of its templates, images and movies. The real one
 * is a game-side server that is not rebuilt here; this is a small working stand-in on the JDK's
 * HTTP server, bound to 127.0.0.1 only. Its ads and templates come from stubs/host/resources/adserver/
 * (ads.json, files/). It keeps what the requests tell it (login sessions, install registrations,
 * read flags, every request received) so its answers follow the requests.
 */
package jp.valdelix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServerStandIn {

	public static final int DEFAULT_PORT = 18089;
	public static final String SUCCESS = "100000000";
	public static final String COOKIE = "VLXSESSID";

	/** One request as received: endpoint is the path without its leading "/", e.g. "analysis/an1". */
	public static final class Request {
		public final String endpoint;
		public final String method;
		public final Map<String, List<String>> params;

		Request(String endpoint, String method, Map<String, List<String>> params) {
			this.endpoint = endpoint;
			this.method = method;
			this.params = Collections.unmodifiableMap(params);
		}

		/** First value of the parameter, or null. */
		public String param(String name) {
			List<String> v = params.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		@Override
		public String toString() {
			return method + " " + endpoint + " " + params;
		}
	}

	private HttpServer server;
	private ExecutorService pool;
	private int port;
	private volatile boolean failing;
	/** session cookie value -> "recommend" or "reward" (the login that issued it) */
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** "recommend/<appli_id>/<udid>" (L1) and "reward/<appli_id>/<udid>" (R1) */
	private final Set<String> installs = Collections.synchronizedSet(new LinkedHashSet<>());
	/** appli ids reported installed through R8 */
	private final Set<String> reported = Collections.synchronizedSet(new LinkedHashSet<>());
	/** ad ids marked read through L12 */
	private final Set<String> readAds = Collections.synchronizedSet(new LinkedHashSet<>());
	private final List<Request> requests = new CopyOnWriteArrayList<>();

	public AdServerStandIn start() {
		return start(DEFAULT_PORT);
	}

	/** Listens on 127.0.0.1:port (0 takes a free port). */
	public synchronized AdServerStandIn start(int port) {
		if (server != null) {
			return this;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "adserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		this.port = server.getAddress().getPort();
		return this;
	}

	/** Closes the socket: the server is unreachable afterwards. State is kept. */
	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port;
	}

	/** While on, every endpoint answers an error (JSON endpoints: status false, error_code 200000000). */
	public void setFailing(boolean on) {
		failing = on;
	}

	/** Every request received, in order (file downloads too, as "files/<name>"). */
	public List<Request> requests() {
		return new ArrayList<>(requests);
	}

	/** The requests received on one endpoint, e.g. requests("analysis/an1"). */
	public List<Request> requests(String endpoint) {
		List<Request> out = new ArrayList<>();
		for (Request r : requests) {
			if (r.endpoint.equals(endpoint)) {
				out.add(r);
			}
		}
		return out;
	}

	public Set<String> installs() {
		return snapshot(installs);
	}

	public Set<String> reportedAppliIds() {
		return snapshot(reported);
	}

	public Set<String> readAdIds() {
		return snapshot(readAds);
	}

	/** Forgets sessions, registrations, read flags and requests, and clears the error switch. */
	public void reset() {
		sessions.clear();
		installs.clear();
		reported.clear();
		readAds.clear();
		requests.clear();
		failing = false;
	}

	public static void main(String[] args) throws InterruptedException {
		AdServerStandIn s = new AdServerStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Valdelix ad server stand-in on " + s.baseUrl());
		Thread.currentThread().join();
	}

	private static Set<String> snapshot(Set<String> set) {
		synchronized (set) {
			return new LinkedHashSet<>(set);
		}
	}

	// ---- dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String endpoint = path.substring(1).toLowerCase(Locale.ROOT);
			Map<String, List<String>> p = parse(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				try (InputStream in = ex.getRequestBody()) {
					parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).forEach(
							(k, v) -> p.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
				}
			}
			requests.add(new Request(path.startsWith("/files/") ? path.substring(1) : endpoint, ex.getRequestMethod(), p));
			if (path.startsWith("/files/") || path.startsWith("/img/assets/")) {
				// the media player icons (img/assets/media_player/*.png) are all the one player.png
				file(ex, path.startsWith("/files/") ? path.substring(7) : "player.png");
			} else if (failing) {
				if (endpoint.equals("recommend/l2") || endpoint.equals("reward/r3") || endpoint.equals("recommend/l16")) {
					send(ex, 503, "text/plain", "service unavailable");
				} else {
					json(ex, error("200000000", "server_error"));
				}
			} else {
				answer(ex, endpoint, p, session(ex));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private void answer(HttpExchange ex, String endpoint, Map<String, List<String>> p, String session) throws IOException {
		Map<String, Object> data = data();
		switch (endpoint) {
		case "analysis/an1": // action_type 1 first boot, 2 daily, 14 user id
			json(ex, has(p, "udid", "action_type") ? ok() : error("200000001", "parameter_error"));
			break;
		case "analysis/an2": // list / banner impression
			json(ex, has(p, "impression_id", "ad_type") ? ok() : error("200000001", "parameter_error"));
			break;
		case "analysis/an4": // movie status 1 start, 2 end, 3/4 store
			json(ex, has(p, "status") ? ok() : error("200000001", "parameter_error"));
			break;
		case "analysis/an3": // click
			json(ex, ok());
			break;
		case "recommend/l5": // click registration: "url" is the store page the SDK opens
		case "recommend/l6": { // start of an installed app: "url" is the app's scheme
			Map<String, Object> m = ok();
			for (Map<String, Object> ad : ads(data)) {
				if (str(ad.get("ad_id")).equals(first(p, "ad_id_to"))) {
					m.put("url", ad.get(endpoint.equals("recommend/l5") ? "target_url" : "default_scheme"));
				}
			}
			json(ex, m);
			break;
		}
		case "recommend/l1":
		case "reward/r1": {
			boolean reward = endpoint.equals("reward/r1");
			String appli = has(p, "appli_id") ? first(p, "appli_id") : first(p, "ua_appli_id");
			if (!has(p, "udid") || (reward && !has(p, "appli_id"))) {
				json(ex, error("200000001", "parameter_error"));
				break;
			}
			boolean added = installs.add((reward ? "reward/" : "recommend/") + appli + "/" + first(p, "udid"));
			Map<String, Object> m = ok();
			m.put("first_install", added);
			if (reward) {
				m.put("kind", "install");
				m.put("campaign_flg", added ? "1" : "0");
			}
			json(ex, m);
			break;
		}
		case "reward/r8": {
			int added = 0;
			for (String id : all(p, "appli_id_list[]")) {
				added += reported.add(id) ? 1 : 0;
			}
			Map<String, Object> m = ok();
			m.put("registered_count", added);
			json(ex, m);
			break;
		}
		case "reward/r9": {
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> ad : ads(data)) {
				Map<String, Object> info = new LinkedHashMap<>();
				info.put("appli_id", ad.get("appli_id"));
				info.put("default_package", ad.get("default_package"));
				list.add(Collections.singletonMap("appli_info", info));
			}
			Map<String, Object> m = ok();
			m.put("list", list);
			json(ex, m);
			break;
		}
		case "recommend/l11": {
			Set<String> types = typesOf(data, first(p, "ad_model"), first(p, "ad_location"));
			int unread = 0;
			for (Map<String, Object> ad : ads(data)) {
				if ((types.isEmpty() || types.contains(str(ad.get("ad_type")))) && !readAds.contains(str(ad.get("ad_id")))) {
					unread++;
				}
			}
			Map<String, Object> m = ok();
			m.put("unread_count", unread);
			json(ex, m);
			break;
		}
		case "recommend/l12":
			readAds.addAll(all(p, "ad_id_list[]"));
			json(ex, ok());
			break;
		case "recommend/l14": {
			Map<String, Object> m = ok();
			data.remove("templates");
			for (Map<String, Object> ad : ads(data)) {
				ad.put("read_flg", readAds.contains(str(ad.get("ad_id"))) ? 1 : 0);
			}
			m.putAll(data);
			json(ex, m);
			break;
		}
		case "recommend/l15": {
			Map<String, Object> m = ok();
			m.put("list", data.get("templates"));
			json(ex, m);
			break;
		}
		case "recommend/la1":
		case "reward/ra1": {
			boolean reward = endpoint.equals("reward/ra1");
			if (!has(p, "udid") || (reward && !has(p, "user_id"))) {
				json(ex, error("200000001", "parameter_error"));
				break;
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, reward ? "reward" : "recommend");
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
			String rturl = first(p, "rturl");
			if (rturl != null && !rturl.isEmpty()) {
				ex.getResponseHeaders().set("Location", rturl);
				ex.sendResponseHeaders(302, -1);
			} else {
				Map<String, Object> m = ok();
				m.put("login", true);
				if (!reward) {
					m.put("category_id", data.get("category_id")); // the app's category, sent back with L1
				}
				json(ex, m);
			}
			break;
		}
		case "recommend/la2":
		case "reward/ra3": {
			String group = endpoint.startsWith("reward") ? "reward" : "recommend";
			// logged in only with a cookie issued by this group's login
			Map<String, Object> m = session != null && group.equals(sessions.get(session)) ? ok() : error("200000002", "authorization");
			m.put("login", m.get("status"));
			json(ex, m);
			break;
		}
		case "recommend/l2":
		case "reward/r3":
			send(ex, 200, "text/html; charset=utf-8", index(data, p, endpoint.equals("reward/r3")));
			break;
		case "recommend/l16":
			send(ex, 200, "text/html; charset=utf-8", endPage(data, p));
			break;
		default:
			send(ex, 404, "application/json; charset=utf-8", new JSONObject(error("404000000", "not_found")).toString());
		}
	}

	// ---- pages

	private String index(Map<String, Object> data, Map<String, List<String>> p, boolean reward) {
		List<String> installed = all(p, reward ? "appli_id_list[]" : "install_ad_id_list[]");
		StringBuilder b = new StringBuilder(page(reward ? "Valdelix rewards" : "Valdelix recommends")).append("<ul>\n");
		String impression = UUID.randomUUID().toString();
		int number = 0;
		for (Map<String, Object> ad : ads(data)) {
			String id = str(ad.get("ad_id"));
			boolean has = installed.contains(reward ? str(ad.get("appli_id")) : id);
			if (reward && has) {
				continue; // rewards are offered for apps not installed yet
			}
			String link = str(ad.get("target_url"));
			// the click and movie links carry what the SDK reports with them (AN3, L5/L6, AN4, the L16 end page)
			String creative = str(firstOf(ad, "5".equals(str(ad.get("ad_type"))) ? "poster_url_rect" : "banner_icon_url"));
			Map<String, Object> mng = cast(ad.get("external_ad_disp_mng"));
			String q = "&ad_id_from=" + data.get("ad_id") + "&ad_id_to=" + id + "&is_sdk=1&system=list&ad_type="
					+ ad.get("ad_type") + "&ad_model=" + nz(first(p, "ad_model")) + "&ad_location="
					+ nz(first(p, "ad_location")) + "&appli_id_to=" + ad.get("appli_id") + "&install_flg=" + (has ? 1 : 0)
					+ "&impression_id=" + impression + "&creative_id=" + creative.substring(creative.lastIndexOf('/') + 1)
					+ "&display_number=" + ++number + "&incentive_type=" + ad.get("incentive_type");
			if (!reward && "5".equals(str(ad.get("ad_type")))) {
				link = str(ad.get("movie_url")) + q + "&movie_voice_flg=" + mng.get("movie_voice_flg") + "&country_code="
						+ ad.get("country_code") + "&category_id=" + ad.get("category_id");
			} else if (!reward) {
				link = "valdelix://ext-app:80/send?url=" + enc(baseUrl() + (has ? "/recommend/l6" : "/recommend/l5"))
						+ "&suburl=" + enc(baseUrl() + "/analysis/an3") + enc(q);
			}
			b.append("<li><a href=\"").append(esc(link)).append("\"><img src=\"").append(esc(str(firstOf(ad, "banner_icon_url"))))
					.append("\"> ").append(esc(str(ad.get("title")))).append("</a>");
			if (reward) {
				b.append(" <i>reward ").append(esc(str(ad.get("incentive_type")))).append("</i>");
			} else if (!readAds.contains(id)) {
				b.append(" <b>NEW</b>");
			}
			b.append("<br>").append(esc(str(ad.get("description")))).append("</li>\n");
		}
		return b.append("</ul>\n<a href=\"valdelix://ext-app:80/close\">close</a></body></html>\n").toString();
	}

	private String endPage(Map<String, Object> data, Map<String, List<String>> p) {
		Map<String, Object> ad = null;
		for (Map<String, Object> a : ads(data)) {
			if (str(a.get("ad_id")).equals(first(p, "ad_id_to"))) {
				ad = a;
			}
		}
		StringBuilder b = new StringBuilder(page("Valdelix movie end"));
		if (ad != null) {
			b.append("<p><img src=\"").append(esc(str(firstOf(ad, "movie_end_img_url")))).append("\"></p>\n<p>")
					.append(esc(str(ad.get("title")))).append("</p>\n");
		}
		return b.append("<a href=\"valdelix://ext-app:80/repeat\">replay</a>\n<a href=\"valdelix://ext-app:80/store\">store</a>\n")
				.append("<a href=\"valdelix://ext-app:80/close\">close</a></body></html>\n").toString();
	}

	private static String page(String title) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>\n<h1>" + title + "</h1>\n";
	}

	// ---- data

	/** ads.json with the base URL filled in, parsed afresh for each answer. */
	private Map<String, Object> data() throws IOException {
		String text;
		try (InputStream in = AdServerStandIn.class.getResourceAsStream("/adserver/ads.json")) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		text = text.replace("${BASE_ENC}", enc(baseUrl())).replace("${BASE}", baseUrl());
		try {
			return plain(new JSONObject(text));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** A parsed JSON value as maps (keys in their order), lists and plain values. */
	private static <T> T plain(Object v) {
		if (v instanceof JSONObject) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Iterator<String> k = ((JSONObject) v).keys(); k.hasNext();) {
				String key = k.next();
				m.put(key, plain(((JSONObject) v).opt(key)));
			}
			return cast(m);
		}
		if (v instanceof JSONArray) {
			List<Object> l = new ArrayList<>();
			for (int i = 0; i < ((JSONArray) v).length(); i++) {
				l.add(plain(((JSONArray) v).opt(i)));
			}
			return cast(l);
		}
		return cast(v == JSONObject.NULL ? null : v);
	}

	private static List<Map<String, Object>> ads(Map<String, Object> data) {
		return cast(data.get("list"));
	}

	/** ad types set for the model and location in ad_model_setting_list (empty: no setting matches). */
	private static Set<String> typesOf(Map<String, Object> data, String model, String location) {
		Set<String> types = new LinkedHashSet<>();
		List<Map<String, Object>> settings = cast(data.get("ad_model_setting_list"));
		for (Map<String, Object> s : settings) {
			if (str(s.get("ad_model")).equals(model) && (location == null || location.equals(s.get("ad_location")))) {
				types.add(str(s.get("ad_type")));
			}
		}
		return types;
	}

	private static Object firstOf(Map<String, Object> ad, String key) {
		List<Object> list = cast(ad.get(key + "_list"));
		return list != null && !list.isEmpty() ? list.get(0) : ad.get(key);
	}

	@SuppressWarnings("unchecked")
	private static <T> T cast(Object o) {
		return (T) o;
	}

	// ---- HTTP helpers

	private static Map<String, Object> ok() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", true);
		m.put("error_code", SUCCESS);
		return m;
	}

	private static Map<String, Object> error(String code, String kind) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", false);
		m.put("error_code", code);
		m.put("kind", kind);
		return m;
	}

	private static void json(HttpExchange ex, Map<String, Object> m) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", new JSONObject(m).toString());
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	private void file(HttpExchange ex, String name) throws IOException {
		InputStream in = name.contains("..") ? null : AdServerStandIn.class.getResourceAsStream("/adserver/files/" + name);
		if (failing || in == null) {
			send(ex, failing ? 503 : 404, "text/plain", failing ? "service unavailable" : "not found");
			return;
		}
		try (in) {
			String type = name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png"
					: name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
			send(ex, 200, type, in.readAllBytes());
		}
	}

	private static String session(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE)) {
					return kv[1];
				}
			}
		}
		return null;
	}

	/** Parses a=1&b=2&a=3 (values decoded as UTF-8; a value that does not decode is kept raw). */
	private static Map<String, List<String>> parse(String query) {
		Map<String, List<String>> m = new LinkedHashMap<>();
		if (query == null || query.isEmpty()) {
			return m;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			m.computeIfAbsent(dec(kv[0]), k -> new ArrayList<>()).add(kv.length > 1 ? dec(kv[1]) : "");
		}
		return m;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static boolean has(Map<String, List<String>> p, String... names) {
		for (String n : names) {
			String v = first(p, n);
			if (v == null || v.isEmpty() || v.equals("null")) {
				return false;
			}
		}
		return true;
	}

	private static String first(Map<String, List<String>> p, String name) {
		List<String> v = p.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	private static List<String> all(Map<String, List<String>> p, String name) {
		return p.getOrDefault(name, Collections.emptyList());
	}

	private static String str(Object o) {
		return String.valueOf(o);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
