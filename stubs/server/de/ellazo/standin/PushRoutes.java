package de.ellazo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push SDK's server (origin ellazo.push.url, API root /2.0/): registers devices and
 * remembers an XID per app key and device, and keeps what each device sends (push on/off, locations,
 * metric events).
 * <ul>
 * <li>POST /2.0/registration {appKey, deviceId, pushToken} gives {"xid"}; 400 without appKey or pushToken</li>
 * <li>GET /2.0/registration/{xid} gives the device's record; POST /2.0/registration/{xid}/push {enabled}</li>
 * <li>POST /2.0/location/user/{xid} {lat, lon, accuracy, timeStamp}</li>
 * <li>POST /2.0/metrics/user/{xid} {appKey, events}: 204; 404 for an unknown XID, 403 for another app key</li>
 * </ul>
 */
public class PushRoutes {

	/** Devices by XID. */
	private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

	public static void register(StandInServer s) {
		PushRoutes p = new PushRoutes();
		s.route("/2.0/registration", p::registration);
		s.route("/2.0/location/user/", e -> p.append(e, "locations"));
		s.route("/2.0/metrics/user/", p::metrics);
	}

	private static JsonObject json(HttpExchange e) throws IOException {
		JsonElement body = JsonParser.parseString(StandInServer.body(e));
		return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
	}

	private static String text(JsonObject o, String name) {
		JsonElement v = o.get(name);
		return v == null || v.isJsonNull() || v.getAsString().isEmpty() ? null : v.getAsString();
	}

	/** The device named by the path's last segment after prefix, or null. */
	private JsonObject device(HttpExchange e, String prefix) {
		String path = e.getRequestURI().getPath();
		return devices.get(path.substring(path.indexOf(prefix) + prefix.length()).split("/")[0]);
	}

	private static void reply(HttpExchange e, int status, String body) throws IOException {
		StandInServer.send(e, status, "application/json", body);
	}

	private synchronized void registration(HttpExchange e) throws IOException {
		String path = e.getRequestURI().getPath();
		if (path.equals("/2.0/registration")) {
			JsonObject in = json(e);
			String appKey = text(in, "appKey"), token = text(in, "pushToken");
			if (!"POST".equals(e.getRequestMethod()) || appKey == null || token == null) {
				reply(e, 400, "{\"error\":\"appKey and pushToken needed\"}");
				return;
			}
			String xid = UUID.nameUUIDFromBytes((appKey + "/" + text(in, "deviceId")).getBytes(StandardCharsets.UTF_8))
					.toString();
			JsonObject d = devices.computeIfAbsent(xid, k -> {
				JsonObject n = new JsonObject();
				n.addProperty("xid", k);
				n.addProperty("enabled", true);
				n.add("locations", new JsonArray());
				n.add("events", new JsonArray());
				return n;
			});
			d.addProperty("appKey", appKey);
			d.addProperty("deviceId", text(in, "deviceId"));
			d.addProperty("pushToken", token);
			reply(e, 200, "{\"xid\":\"" + xid + "\"}");
			return;
		}
		JsonObject d = device(e, "/2.0/registration/");
		if (d == null) {
			reply(e, 404, "{\"error\":\"unknown device\"}");
		} else if (path.endsWith("/push") && "POST".equals(e.getRequestMethod())) {
			JsonElement on = json(e).get("enabled");
			if (on == null) {
				reply(e, 400, "{\"error\":\"enabled needed\"}");
				return;
			}
			d.addProperty("enabled", on.getAsBoolean());
			reply(e, 204, "");
		} else {
			reply(e, 200, new Gson().toJson(d));
		}
	}

	private synchronized void append(HttpExchange e, String list) throws IOException {
		JsonObject d = device(e, "/user/");
		JsonObject in = json(e);
		if (d == null) {
			reply(e, 404, "{\"error\":\"unknown device\"}");
		} else if (text(in, "lat") == null || text(in, "lon") == null) {
			reply(e, 400, "{\"error\":\"lat and lon needed\"}");
		} else {
			d.getAsJsonArray(list).add(in);
			reply(e, 204, "");
		}
	}

	private synchronized void metrics(HttpExchange e) throws IOException {
		JsonObject d = device(e, "/user/");
		JsonObject in = json(e);
		if (d == null) {
			reply(e, 404, "{\"error\":\"unknown device\"}");
		} else if (!d.get("appKey").getAsString().equals(text(in, "appKey"))) {
			reply(e, 403, "{\"error\":\"not this app's device\"}");
		} else if (!in.has("events") || !in.get("events").isJsonArray()) {
			reply(e, 400, "{\"error\":\"events needed\"}");
		} else {
			d.getAsJsonArray("events").addAll(in.getAsJsonArray("events"));
			reply(e, 204, "");
		}
	}
}
