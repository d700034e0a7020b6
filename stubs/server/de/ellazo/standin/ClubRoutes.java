package de.ellazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the club's server (origin ellazo.club.url): its web pages (login, register, dots,
 * info pages), the app API and the CMS, computed from stubs/data/club and the tokens it issued.
 * <ul>
 * <li>GET /login?cardNumber=..&amp;password=.. (also /register?firstName=..&amp;lastName=..&amp;password=..):
 * an HTML page; on success the headers x-spsa-token-status: OK, x-spsa-token-alias, x-spsa-token-secret
 * (one token per user, kept in memory) and the alias as a cookie. Without parameters: the form.</li>
 * <li>GET /api/clubHome?os=..&amp;xid=..[&amp;userId=card]: {"slider":[{image, link, title}]}: the items for
 * this os and device (an item's "devices", if any, lists the xids it is meant for); members-only
 * items only with the card number of a member</li>
 * <li>POST /api/userInfo {request:{credentials:{alias,..}}}: the token's user in the club envelope;
 * POST /api/cms/list: the user's vouchers and the coupons of the user's club status (JSON array);
 * POST /api/cms/details {request:{credentials, voucherId}}: [detail] of one of them. A token the
 * server did not issue gets 401; the hash is not checked.</li>
 * <li>GET /api/navigation: the club info menu; GET /info/NAME: its pages</li>
 * <li>GET /dots: the dots of the user whose alias the WebView sends back as its cookie</li>
 * </ul>
 */
public class ClubRoutes {

	private final StandInServer server;

	/** Users registered here, by card number (besides those of users.json). */
	private final Map<String, JsonObject> registered = new ConcurrentHashMap<>();

	/** Issued tokens: alias to card number, and card number to the token's secret. */
	private final Map<String, String> aliases = new ConcurrentHashMap<>();
	private final Map<String, String> secrets = new ConcurrentHashMap<>();

	private ClubRoutes(StandInServer server) {
		this.server = server;
	}

	public static void register(StandInServer s) {
		ClubRoutes c = new ClubRoutes(s);
		s.route("/login", c::login);
		s.route("/register", c::register);
		s.route("/dots", c::dots);
		s.route("/info/", c::info);
		s.route("/api/clubHome", c::clubHome);
		s.route("/api/userInfo", c::userInfo);
		s.route("/api/cms/", c::cms);
		s.route("/api/navigation", e -> StandInServer.send(e, 200, "application/json", c.data("club/navigation.json").toString()));
	}

	/** A data file with {base} replaced by this server's url. */
	private JsonElement data(String name) throws IOException {
		return JsonParser.parseString(StandInServer.data(name).replace("{base}", server.url()));
	}

	private static Map<String, String> query(HttpExchange e) {
		Map<String, String> q = new HashMap<>();
		String raw = e.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	private static String text(JsonObject o, String name) {
		JsonElement v = o == null ? null : o.get(name);
		return v == null || v.isJsonNull() ? null : v.getAsString();
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void page(HttpExchange e, int status, String title, String body, String alias, String secret) throws IOException {
		if (alias != null) {
			e.getResponseHeaders().set("x-spsa-token-status", "OK");
			e.getResponseHeaders().set("x-spsa-token-alias", alias);
			e.getResponseHeaders().set("x-spsa-token-secret", secret);
			e.getResponseHeaders().set("Set-Cookie", "x-spsa-token-alias=" + alias);
		}
		StandInServer.send(e, status, "text/html", "<html><head><title>" + html(title) + "</title></head><body><h1>"
				+ html(title) + "</h1>" + body + "</body></html>");
	}

	/** The user with this card number, or null. */
	private JsonObject user(String card) throws IOException {
		if (card == null) {
			return null;
		}
		for (JsonElement u : data("club/users.json").getAsJsonArray()) {
			if (card.equals(text(u.getAsJsonObject(), "clubCardNumber"))) {
				return u.getAsJsonObject();
			}
		}
		return registered.get(card);
	}

	/** Issues the user's token (the same one on every login) and answers the logged-in page. */
	private void loggedIn(HttpExchange e, JsonObject user) throws IOException {
		String card = text(user, "clubCardNumber");
		String secret = secrets.computeIfAbsent(card, k -> UUID.randomUUID().toString());
		String alias = "club-" + card;
		aliases.put(alias, card);
		page(e, 200, "Angemeldet", "<p>Hallo " + html(text(user, "firstName")) + "!</p>", alias, secret);
	}

	private void login(HttpExchange e) throws IOException {
		Map<String, String> q = query(e);
		if (!q.containsKey("cardNumber")) {
			page(e, 200, "Club-Login", "<form action=\"/login\">Kundennummer <input name=\"cardNumber\"/> Passwort "
					+ "<input type=\"password\" name=\"password\"/><input type=\"submit\" value=\"Anmelden\"/></form>", null, null);
			return;
		}
		JsonObject user = user(q.get("cardNumber"));
		if (user == null || !String.valueOf(text(user, "password")).equals(q.get("password"))) {
			page(e, 401, "Club-Login", "<p>Kundennummer oder Passwort falsch.</p>", null, null);
		} else {
			loggedIn(e, user);
		}
	}

	private synchronized void register(HttpExchange e) throws IOException {
		Map<String, String> q = query(e);
		if (q.getOrDefault("firstName", "").isEmpty() || q.getOrDefault("password", "").isEmpty()) {
			page(e, 200, "Club-Registrierung", "<form action=\"/register\">Vorname <input name=\"firstName\"/> Nachname "
					+ "<input name=\"lastName\"/> Passwort <input type=\"password\" name=\"password\"/>"
					+ "<input type=\"submit\" value=\"Registrieren\"/></form>", null, null);
			return;
		}
		JsonObject user = new JsonObject();
		user.addProperty("clubCardNumber", String.valueOf(90000000 + registered.size() + 1));
		user.addProperty("password", q.get("password"));
		user.addProperty("firstName", q.get("firstName"));
		user.addProperty("lastName", q.getOrDefault("lastName", ""));
		user.addProperty("clubStatus", "member");
		user.addProperty("dotsBalance", 0);
		registered.put(text(user, "clubCardNumber"), user);
		loggedIn(e, user);
	}

	private void info(HttpExchange e) throws IOException {
		String link = server.url() + e.getRequestURI().getPath();
		JsonArray pages = data("club/navigation.json").getAsJsonObject().getAsJsonArray("navigation");
		pages.addAll(data("club/home.json").getAsJsonArray());
		for (JsonElement row : pages) {
			JsonObject p = row.getAsJsonObject();
			if (link.equals(text(p, "link"))) {
				page(e, 200, p.has("name") ? text(p, "name") : text(p, "title"), "<p>" + html(p.has("text") ? text(p, "text") : "") + "</p>", null, null);
				return;
			}
		}
		page(e, 404, "Nicht gefunden", "", null, null);
	}

	private void dots(HttpExchange e) throws IOException {
		String cookie = String.valueOf(e.getRequestHeaders().getFirst("Cookie"));
		JsonObject user = user(aliases.get(cookie.replaceAll(".*x-spsa-token-alias=([^;]*).*", "$1")));
		if (user == null) {
			page(e, 401, "Meine dots", "<p>Bitte melde dich an.</p>", null, null);
		} else {
			page(e, 200, "Meine dots", "<p>Du hast " + text(user, "dotsBalance") + " dots. Ab 600 dots gibt es einen Club-Gutschein.</p>", null, null);
		}
	}

	private static boolean isMember(JsonObject user) {
		String status = text(user, "clubStatus");
		return "member".equalsIgnoreCase(status) || "professional".equalsIgnoreCase(status);
	}

	private void clubHome(HttpExchange e) throws IOException {
		Map<String, String> q = query(e);
		String os = q.getOrDefault("os", ""), xid = q.getOrDefault("xid", "");
		boolean member = isMember(user(q.get("userId")));
		JsonArray slider = new JsonArray();
		for (JsonElement el : data("club/home.json").getAsJsonArray()) {
			JsonObject item = el.getAsJsonObject();
			if (!item.getAsJsonArray("os").contains(new JsonPrimitive(os))
					|| item.has("devices") && !item.getAsJsonArray("devices").contains(new JsonPrimitive(xid))
					|| item.has("membersOnly") && item.get("membersOnly").getAsBoolean() && !member) {
				continue;
			}
			JsonObject out = new JsonObject();
			out.add("image", item.get("image"));
			out.add("link", item.get("link"));
			out.add("title", item.get("title"));
			slider.add(out);
		}
		JsonObject answer = new JsonObject();
		answer.add("slider", slider);
		StandInServer.send(e, 200, "application/json", answer.toString());
	}

	/** The request body's request object (tokenUser checks that its alias is one this server issued). */
	private JsonObject request(HttpExchange e) throws IOException {
		JsonElement body = JsonParser.parseString(StandInServer.body(e));
		return body.isJsonObject() ? body.getAsJsonObject().getAsJsonObject("request") : null;
	}

	/** The user of the request's token, or null (then 401 is sent). */
	private JsonObject tokenUser(HttpExchange e, JsonObject request) throws IOException {
		JsonObject credentials = request == null ? null : request.getAsJsonObject("credentials");
		String card = aliases.get(String.valueOf(text(credentials, "alias")));
		JsonObject user = user(card);
		if (user == null) {
			StandInServer.send(e, 401, "application/json", "{\"response\":{\"statusKey\":\"UNAUTHORIZED\",\"statusMessage\":\"unknown token\"}}");
		}
		return user;
	}

	private void userInfo(HttpExchange e) throws IOException {
		JsonObject user = tokenUser(e, request(e));
		if (user == null) {
			return;
		}
		JsonObject result = new JsonObject();
		for (String key : new String[] {"firstName", "lastName", "clubStatus", "clubCardNumber", "dotsBalance"}) {
			result.add(key, user.get(key));
		}
		JsonObject response = new JsonObject();
		response.addProperty("statusKey", "OK");
		response.add("result", result);
		JsonObject envelope = new JsonObject();
		envelope.add("response", response);
		StandInServer.send(e, 200, "application/json", envelope.toString());
	}

	/** The CMS items this user sees today: own vouchers, coupons for the user's status. */
	private JsonArray items(JsonObject user) throws IOException {
		JsonArray mine = new JsonArray();
		String today = LocalDate.now().toString();
		for (JsonElement el : data("club/cms.json").getAsJsonArray()) {
			JsonObject item = el.getAsJsonObject();
			boolean forUser = "voucher".equals(text(item, "type"))
					? text(user, "clubCardNumber").equals(text(item, "clubCardNumber"))
					: item.getAsJsonArray("clubStatus").contains(user.get("clubStatus"));
			if (forUser && today.compareTo(text(item, "validUntil")) <= 0) {
				mine.add(item);
			}
		}
		return mine;
	}

	private void cms(HttpExchange e) throws IOException {
		String command = e.getRequestURI().getPath().substring("/api/cms/".length());
		JsonObject request = request(e);
		JsonObject user = tokenUser(e, request);
		if (user == null) {
			return;
		}
		JsonArray answer = new JsonArray();
		for (JsonElement el : items(user)) {
			JsonObject item = el.getAsJsonObject();
			if ("list".equals(command)) {
				JsonObject row = new JsonObject();
				for (String key : new String[] {"id", "type", "name", "value", "icon"}) {
					row.add(key, item.get(key));
				}
				row.addProperty("duration", "g\u00fcltig bis " + text(item.getAsJsonObject("detail"), "validThru"));
				answer.add(row);
			} else if ("details".equals(command) && text(item, "id").equals(text(request, "voucherId"))) {
				JsonObject detail = item.getAsJsonObject("detail").deepCopy();
				detail.add("icon", item.get("icon"));
				answer.add(detail);
			}
		}
		if ("details".equals(command) && answer.size() == 0) {
			StandInServer.send(e, 404, "application/json", "[]");
		} else {
			StandInServer.send(e, 200, "application/json", answer.toString());
		}
	}
}
