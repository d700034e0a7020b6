package de.ellazo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the push server's rich notification inbox (origin ellazo.push.url, API root /2.0/):
 * <ul>
 * <li>GET /2.0/inbox/user/{xid}?appKey=K gives, oldest first, the notifications of
 * stubs/data/push/inbox.json for this app key ("*": every app) and device (no "xid": every device)
 * that have not expired, and those sent to the device; 400 without appKey</li>
 * <li>POST /2.0/inbox/user/{xid} {subject, content, actionType, actionData, actionLabel, ruleLat,
 * ruleLon, expirationDate} sends one to the device: 201 {"mid"}</li>
 * </ul>
 * A notification is {mid, subject, content (HTML), date, actionType, actionData, actionLabel, ruleLat,
 * ruleLon, expirationDate}, as RichNotification.parseList reads it.
 */
public class RichNotifRoutes {

	private static final String PREFIX = "/2.0/inbox/user/";

	private static final String[] FIELDS = {"mid", "subject", "content", "date", "actionType", "actionData",
			"actionLabel", "ruleLat", "ruleLon", "expirationDate"};

	/** Notifications sent to a device, by XID. */
	private final Map<String, List<JsonObject>> sent = new ConcurrentHashMap<>();

	private final AtomicInteger nextMid = new AtomicInteger(1);

	public static void register(StandInServer s) {
		RichNotifRoutes r = new RichNotifRoutes();
		s.route(PREFIX, r::inbox);
	}

	private static String text(JsonObject o, String name) {
		JsonElement v = o.get(name);
		return v == null || v.isJsonNull() ? null : v.getAsString();
	}

	private static String query(HttpExchange e, String name) {
		String q = e.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv[0].equals(name) && kv.length == 2) {
					return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	/** The notification's fields only. */
	private static JsonObject notification(JsonObject in) {
		JsonObject n = new JsonObject();
		for (String f : FIELDS) {
			n.add(f, in.has(f) ? in.get(f) : JsonNull.INSTANCE);
		}
		return n;
	}

	private synchronized void inbox(HttpExchange e) throws IOException {
		String xid = e.getRequestURI().getPath().substring(PREFIX.length()).split("/")[0];
		if (xid.isEmpty()) {
			StandInServer.send(e, 404, "application/json", "{\"error\":\"no device\"}");
		} else if ("POST".equals(e.getRequestMethod())) {
			JsonElement body = JsonParser.parseString(StandInServer.body(e));
			if (!body.isJsonObject() || text(body.getAsJsonObject(), "subject") == null) {
				StandInServer.send(e, 400, "application/json", "{\"error\":\"subject needed\"}");
				return;
			}
			JsonObject n = notification(body.getAsJsonObject());
			n.addProperty("mid", "sent-" + nextMid.getAndIncrement());
			n.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			sent.computeIfAbsent(xid, k -> new ArrayList<>()).add(n);
			StandInServer.send(e, 201, "application/json", "{\"mid\":\"" + text(n, "mid") + "\"}");
		} else {
			String appKey = query(e, "appKey");
			if (appKey == null) {
				StandInServer.send(e, 400, "application/json", "{\"error\":\"appKey needed\"}");
				return;
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement el : JsonParser.parseString(StandInServer.data("push/inbox.json")).getAsJsonArray()) {
				JsonObject n = el.getAsJsonObject();
				String key = text(n, "appKey"), to = text(n, "xid");
				if (("*".equals(key) || appKey.equals(key)) && (to == null || to.equals(xid))) {
					found.add(notification(n));
				}
			}
			found.addAll(sent.getOrDefault(xid, List.of()));
			JsonArray out = new JsonArray();
			found.stream()
					.filter(n -> text(n, "expirationDate") == null || text(n, "expirationDate").compareTo(today) >= 0)
					.sorted(Comparator.comparing(n -> text(n, "date")))
					.forEach(out::add);
			StandInServer.send(e, 200, "application/json", new Gson().toJson(out));
		}
	}
}
