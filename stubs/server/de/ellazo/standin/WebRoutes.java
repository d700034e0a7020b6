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
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the web pages the app shows in its WebView and for the news feeds it reads:
 * <ul>
 * <li>shop origin: GET /account (my account: the links of stubs/data/web/account.json), GET /services and
 * /services/{id} (further services)</li>
 * <li>GET /restapi/news/{twitter|facebook}[?count=n]: the feed from stubs/data/web/news.json in the shape
 * of its parser; GET /restapi/news/blog: the blog as RSS 2.0; GET /web/news/{feed}/{n}: an item's page</li>
 * </ul>
 * The club's pages (login, register, dots) are ClubRoutes'.
 */
public class WebRoutes {

	private final StandInServer server;

	private WebRoutes(StandInServer server) {
		this.server = server;
	}

	public static void register(StandInServer s) {
		WebRoutes w = new WebRoutes(s);
		s.route("/account", w::account);
		s.route("/services", w::services);
		s.route("/restapi/news/", w::news);
		s.route("/web/news/", w::newsPage);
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

	private static String envelope(JsonObject result) {
		return StandInServer.shopEnvelope(200, "OK", result);
	}

	/** A data file of stubs/data/web with {base} replaced by this server's url. */
	private JsonElement data(String name) throws IOException {
		return JsonParser.parseString(StandInServer.data("web/" + name).replace("{base}", server.url()));
	}

	// ---- shop pages ----

	private void account(HttpExchange e) throws IOException {
		StringBuilder list = new StringBuilder("<ul>");
		for (JsonElement el : data("account.json").getAsJsonArray()) {
			JsonObject l = el.getAsJsonObject();
			list.append("<li><a href=\"").append(esc(l.get("link").getAsString())).append("\">").append(esc(l.get("name").getAsString())).append("</a></li>");
		}
		page(e, 200, "Mein Konto", list.append("</ul>").toString());
	}

	private void services(HttpExchange e) throws IOException {
		String path = e.getRequestURI().getPath();
		String id = path.startsWith("/services/") ? path.substring("/services/".length()) : "";
		StringBuilder list = new StringBuilder("<ul>");
		for (JsonElement el : data("services.json").getAsJsonArray()) {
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
		JsonObject all = data("news.json").getAsJsonObject();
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
		JsonObject all = data("news.json").getAsJsonObject();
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
}
