package de.ellazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the web pages the app shows in its WebView and for the news feeds it reads:
 * <ul>
 * <li>shop origin: GET /account (my account, with tel:, app-store, spsa:// and home links), GET /services and
 * /services/{id} (further services), GET /restapi/services (the same services as JSON)</li>
 * <li>GET /restapi/news/{twitter|facebook|google}[?count=n]: the feed from stubs/data/web/news.json in the shape
 * of its parser; GET /restapi/news/blog: the blog as RSS 2.0; GET /web/news/{feed}/{n}: an item's page</li>
 * <li>club origin: GET /login (form), POST /login {login, password}: to /login/token?session=..., whose page
 * carries x-spsa-token-status OK and the user's x-spsa-token-alias and -secret (status ERROR for an unknown
 * session); GET/POST /register adds a user and logs it in the same way; GET /dots shows the logged-in user's
 * dots (cookie club_session)</li>
 * </ul>
 * Club users come from stubs/data/web/club_users.json plus those registered; each gets an alias and a secret
 * for the life of the server. The club routes check a signed request with {@link #userOf}.
 */
public class WebRoutes {

	private static final String SESSION_COOKIE = "club_session";

	/** The salt of every secret this server hands out. */
	private static final String SALT = UUID.randomUUID().toString();

	/** Club users by login. */
	private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
	/** Logins by session. */
	private static final Map<String, String> sessions = new ConcurrentHashMap<>();

	private final StandInServer server;

	private WebRoutes(StandInServer server) {
		this.server = server;
	}

	public static void register(StandInServer s) {
		WebRoutes w = new WebRoutes(s);
		s.route("/account", w::account);
		s.route("/services", w::services);
		s.route("/restapi/services", w::servicesJson);
		s.route("/restapi/news/", w::news);
		s.route("/web/news/", w::newsPage);
	}

	// ---- club users and their tokens ----

	private static synchronized void loadUsers() throws IOException {
		if (users.isEmpty()) {
			for (JsonElement u : JsonParser.parseString(StandInServer.data("web/club_users.json")).getAsJsonArray()) {
				users.put(u.getAsJsonObject().get("login").getAsString(), u.getAsJsonObject());
			}
		}
	}

	/** The token alias of a user. */
	static String alias(JsonObject user) {
		return "ALIAS-" + user.get("id").getAsString();
	}

	/** The token secret of a user: fixed for the life of this server. */
	static String secret(JsonObject user) {
		return hex("SHA-256", user.get("id").getAsString() + ":" + SALT);
	}

	/**
	 * The club user whose token signed a request ({"request":{"credentials":{sequence, hash, alias}}}, hash =
	 * md5 of "sequence;alias;secret"), or null.
	 */
	public static JsonObject userOf(String requestBody) throws IOException {
		loadUsers();
		try {
			JsonObject c = JsonParser.parseString(requestBody).getAsJsonObject().getAsJsonObject("request")
					.getAsJsonObject("credentials");
			String alias = c.get("alias").getAsString();
			for (JsonObject user : users.values()) {
				if (alias(user).equals(alias) && hex("MD5", c.get("sequence").getAsString() + ";" + alias + ";" + secret(user))
						.equals(c.get("hash").getAsString())) {
					return user;
				}
			}
		} catch (RuntimeException e) {
			// not a signed request
		}
		return null;
	}

	private static String hex(String algorithm, String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers ----

	private static Map<String, String> form(String text) {
		Map<String, String> m = new HashMap<>();
		if (text == null) {
			return m;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return m;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void page(HttpExchange e, int status, String title, String body) throws IOException {
		StandInServer.send(e, status, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
	}

	private static void redirect(HttpExchange e, String location) throws IOException {
		e.getResponseHeaders().set("Location", location);
		e.sendResponseHeaders(303, -1);
		e.close();
	}

	private static String envelope(JsonObject result) {
		JsonObject response = new JsonObject();
		response.addProperty("statusKey", 200);
		response.addProperty("statusMessage", "OK");
		response.add("result", result);
		JsonObject o = new JsonObject();
		o.add("response", response);
		return ascii(o.toString());
	}

	private static String ascii(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/** The logged-in club user of the request's session cookie, or null. */
	private static JsonObject sessionUser(HttpExchange e) {
		String cookies = e.getRequestHeaders().getFirst("Cookie");
		for (String c : cookies == null ? new String[0] : cookies.split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && SESSION_COOKIE.equals(kv[0]) && sessions.containsKey(kv[1])) {
				return users.get(sessions.get(kv[1]));
			}
		}
		return null;
	}

	private JsonArray servicesData() throws IOException {
		return JsonParser.parseString(StandInServer.data("web/services.json")).getAsJsonArray();
	}

	// ---- shop pages ----

	private void account(HttpExchange e) throws IOException {
		loadUsers();
		JsonObject user = sessionUser(e);
		String base = server.url();
		page(e, 200, "Mein Konto", (user == null ? "<p>Nicht angemeldet.</p>"
				: "<p>Angemeldet als " + esc(user.get("firstName").getAsString() + " " + user.get("lastName").getAsString()) + "</p>")
				+ "<ul><li><a href=\"" + base + "/services?From=IPhoneApp\">Weitere Services</a></li>"
				+ "<li><a href=\"spsa://basket/\">Warenkorb</a></li>"
				+ "<li><a href=\"spsa://favorites/\">Merkliste</a></li>"
				+ "<li><a href=\"tel:+4912345678900\">Kundenservice anrufen</a></li>"
				+ "<li><a href=\"https://play.google.com/store/apps/details?id=de.ellazo.shop\">App bewerten</a></li>"
				+ "<li><a href=\"" + base + "/?From=IPhoneApp\">Zum Shop</a></li></ul>");
	}

	private void services(HttpExchange e) throws IOException {
		String path = e.getRequestURI().getPath();
		String id = path.startsWith("/services/") ? path.substring("/services/".length()) : "";
		StringBuilder list = new StringBuilder("<ul>");
		for (JsonElement el : servicesData()) {
			JsonObject s = el.getAsJsonObject();
			if (id.isEmpty()) {
				list.append("<li><a href=\"").append(server.url()).append("/services/").append(s.get("id").getAsString())
						.append("\">").append(esc(s.get("name").getAsString())).append("</a></li>");
			} else if (s.get("id").getAsString().equals(id)) {
				page(e, 200, s.get("name").getAsString(), "<p>" + esc(s.get("text").getAsString()) + "</p>");
				return;
			}
		}
		if (id.isEmpty()) {
			page(e, 200, "Weitere Services", list.append("</ul>").toString());
		} else {
			page(e, 404, "Nicht gefunden", "<p>Diesen Service gibt es nicht.</p>");
		}
	}

	private void servicesJson(HttpExchange e) throws IOException {
		String q = form(e.getRequestURI().getRawQuery()).getOrDefault("q", "").toLowerCase(Locale.GERMAN);
		JsonArray out = new JsonArray();
		for (JsonElement el : servicesData()) {
			JsonObject s = el.getAsJsonObject();
			if (s.get("name").getAsString().toLowerCase(Locale.GERMAN).contains(q)) {
				JsonObject o = new JsonObject();
				o.addProperty("name", s.get("name").getAsString());
				o.addProperty("url", server.url() + "/services/" + s.get("id").getAsString());
				out.add(o);
			}
		}
		JsonObject result = new JsonObject();
		result.add("services", out);
		StandInServer.send(e, 200, "application/json", envelope(result));
	}

	// ---- news feeds ----

	/** A data date (ISO-8601 with offset) in the feed's own format; what does not parse is passed on as it is. */
	private static String date(String iso, String pattern) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("GMT"));
			return f.format(Date.from(OffsetDateTime.parse(iso).toInstant()));
		} catch (DateTimeParseException ex) {
			return iso;
		}
	}

	private void news(HttpExchange e) throws IOException {
		String feed = e.getRequestURI().getPath().substring("/restapi/news/".length());
		JsonObject all = JsonParser.parseString(StandInServer.data("web/news.json").replace("{base}", server.url())).getAsJsonObject();
		if (!all.has(feed)) {
			StandInServer.send(e, 404, "text/plain", "no feed " + feed);
			return;
		}
		String count = form(e.getRequestURI().getRawQuery()).get("count");
		int max = count == null ? Integer.MAX_VALUE : Integer.parseInt(count);
		JsonArray items = new JsonArray();
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
				+ "<title>EllaZo Blog</title><link>" + server.url() + "/blog</link><description>Neues von EllaZo</description>\n");
		for (JsonElement el : all.getAsJsonArray(feed)) {
			if (items.size() >= max) {
				break;
			}
			JsonObject d = el.getAsJsonObject();
			String text = d.get("text").getAsString(), link = d.get("link").getAsString(), date = d.get("date").getAsString();
			String image = d.has("image") ? d.get("image").getAsString() : "";
			JsonObject o = new JsonObject();
			switch (feed) {
				case "twitter":
					o.addProperty("text", text);
					o.addProperty("url", link);
					o.addProperty("created_at", date(date, "EEE MMM dd HH:mm:ss Z yyyy"));
					o.addProperty("image", image);
					break;
				case "facebook":
					o.addProperty("from", "EllaZo");
					o.addProperty("message", text);
					o.addProperty("link", link);
					o.addProperty("updated", date(date, "yyyy-MM-dd'T'HH:mm:ss"));
					o.addProperty("picture", URLEncoder.encode(image, StandardCharsets.UTF_8));
					break;
				case "google":
					o.addProperty("title", d.get("title").getAsString());
					o.addProperty("url", link);
					o.addProperty("updated", date(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
					JsonObject object = new JsonObject();
					object.addProperty("content", text);
					JsonArray attachments = new JsonArray();
					JsonObject attachment = new JsonObject();
					JsonObject img = new JsonObject();
					img.addProperty("url", image);
					attachment.add("image", img);
					attachments.add(attachment);
					object.add("attachments", attachments);
					o.add("object", object);
					break;
				default:
					rss.append("<item><title>").append(esc(d.get("title").getAsString())).append("</title><description>")
							.append(esc(text)).append("</description><link>").append(esc(link)).append("</link><pubDate>")
							.append(date(date, "EEE, dd MMM yyyy HH:mm:ss z")).append("</pubDate>")
							.append(image.isEmpty() ? "" : "<enclosure url=\"" + esc(image) + "\" type=\"image/png\"/>")
							.append("</item>\n");
			}
			items.add(o);
		}
		if ("blog".equals(feed)) {
			StandInServer.send(e, 200, "application/rss+xml", rss.append("</channel></rss>").toString());
		} else {
			JsonObject result = new JsonObject();
			result.add("items", items);
			StandInServer.send(e, 200, "application/json", envelope(result));
		}
	}

	/** The page of one feed item (its link). */
	private void newsPage(HttpExchange e) throws IOException {
		String url = server.url() + e.getRequestURI().getPath();
		JsonObject all = JsonParser.parseString(StandInServer.data("web/news.json").replace("{base}", server.url())).getAsJsonObject();
		for (Map.Entry<String, JsonElement> feed : all.entrySet()) {
			for (JsonElement el : feed.getValue().getAsJsonArray()) {
				JsonObject d = el.getAsJsonObject();
				if (d.get("link").getAsString().equals(url)) {
					page(e, 200, d.has("title") ? d.get("title").getAsString() : "EllaZo", "<p>" + esc(d.get("text").getAsString()) + "</p>");
					return;
				}
			}
		}
		page(e, 404, "Nicht gefunden", "<p>Diesen Beitrag gibt es nicht.</p>");
	}

	// ---- club login ----

	private static final String LOGIN_FORM = "<form method=\"post\" action=\"/login\"><input name=\"login\" placeholder=\"Benutzername\">"
			+ "<input name=\"password\" type=\"password\" placeholder=\"Passwort\"><button type=\"submit\">Anmelden</button></form>";

	private void login(HttpExchange e) throws IOException {
		loadUsers();
		String path = e.getRequestURI().getPath();
		if (path.equals("/login/token")) {
			String login = sessions.get(form(e.getRequestURI().getRawQuery()).getOrDefault("session", ""));
			JsonObject user = login == null ? null : users.get(login);
			if (user == null) {
				e.getResponseHeaders().set("x-spsa-token-status", "ERROR");
				page(e, 200, "MEMBERS CLUB", "<p>Bitte melden Sie sich an.</p>" + LOGIN_FORM);
				return;
			}
			e.getResponseHeaders().set("x-spsa-token-status", "OK");
			e.getResponseHeaders().set("x-spsa-token-alias", alias(user));
			e.getResponseHeaders().set("x-spsa-token-secret", secret(user));
			page(e, 200, "MEMBERS CLUB", "<p>Willkommen, " + esc(user.get("firstName").getAsString()) + "!</p>");
		} else if ("POST".equals(e.getRequestMethod())) {
			Map<String, String> in = form(StandInServer.body(e));
			JsonObject user = users.get(in.getOrDefault("login", ""));
			if (user == null || !user.get("password").getAsString().equals(in.get("password"))) {
				page(e, 200, "MEMBERS CLUB", "<p>Benutzername oder Passwort falsch.</p>" + LOGIN_FORM);
			} else {
				logIn(e, user);
			}
		} else {
			page(e, 200, "MEMBERS CLUB", LOGIN_FORM + "<p><a href=\"/register\">Neu registrieren</a></p>");
		}
	}

	/** Starts a session for user and sends the browser to the page that carries the token. */
	private static void logIn(HttpExchange e, JsonObject user) throws IOException {
		String session = UUID.randomUUID().toString();
		sessions.put(session, user.get("login").getAsString());
		e.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
		redirect(e, "/login/token?session=" + session);
	}

	private void registerUser(HttpExchange e) throws IOException {
		loadUsers();
		if (!"POST".equals(e.getRequestMethod())) {
			page(e, 200, "Neu im Club", "<form method=\"post\" action=\"/register\"><input name=\"firstName\" placeholder=\"Vorname\">"
					+ "<input name=\"lastName\" placeholder=\"Nachname\"><input name=\"login\" placeholder=\"Benutzername\">"
					+ "<input name=\"password\" type=\"password\" placeholder=\"Passwort\"><button type=\"submit\">Registrieren</button></form>");
			return;
		}
		Map<String, String> in = form(StandInServer.body(e));
		String login = in.getOrDefault("login", "").trim();
		if (login.isEmpty() || in.getOrDefault("password", "").isEmpty() || users.containsKey(login)) {
			page(e, 200, "Neu im Club", "<p>" + (login.isEmpty() ? "Benutzername und Passwort fehlen." : "Diesen Benutzer gibt es schon.")
					+ "</p><p><a href=\"/register\">Nochmal</a></p>");
			return;
		}
		JsonObject user = new JsonObject();
		synchronized (users) {
			user.addProperty("id", String.valueOf(2000 + users.size()));
			user.addProperty("login", login);
			user.addProperty("password", in.get("password"));
			user.addProperty("firstName", in.getOrDefault("firstName", ""));
			user.addProperty("lastName", in.getOrDefault("lastName", ""));
			user.addProperty("clubStatus", "member");
			user.addProperty("clubCardNumber", String.format("%08d", 10000000 + users.size()));
			user.addProperty("dotsBalance", 0);
			users.put(login, user);
		}
		logIn(e, user);
	}

	private void dots(HttpExchange e) throws IOException {
		loadUsers();
		JsonObject user = sessionUser(e);
		page(e, 200, "Meine Dots", user == null ? "<p>Bitte melden Sie sich an.</p><p><a href=\"/login\">Anmelden</a></p>"
				: "<p>" + esc(user.get("firstName").getAsString()) + ", Sie haben " + user.get("dotsBalance").getAsInt() + " Dots.</p>");
	}
}
