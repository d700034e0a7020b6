package de.ellazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the shop's product-detail and basket REST calls (origin ellazo.shop.url), answered in
 * the shop envelope {"response":{"statusKey","statusMessage","result"}} from stubs/data/detail/styles.json:
 * <ul>
 * <li>GET /restapi/style/{styleId}: the style with its items (colours), images and variations (sizes); each
 * variation's availability ("sofort lieferbar" / "ausverkauft") and prices are computed from its stock and
 * prices in the data; statusKey 404 for an unknown style</li>
 * <li>POST /restapi/basket/create: a new remote basket (basketId, sessionId), kept in memory</li>
 * <li>POST /restapi/basket/{id}: the basket (basketId, sessionId, itemCount, total, items); 404 when unknown</li>
 * <li>POST /restapi/basket/{id}/add {sessionId, basketId, basketItem{styleId, variationId, quantity}}: adds the
 * quantity; /update sets it, quantity 0 removes the item; 400 for an unknown variation</li>
 * <li>GET /checkout?basketId=..&amp;sessionId=..: the checkout page (HTML) listing the basket</li>
 * </ul>
 * The product lists, top sellers and scan results take their styles from here ({@link #summary}).
 */
public class DetailRoutes {

	private final String base;
	/** Baskets by basketId. */
	private final Map<String, JsonObject> baskets = new ConcurrentHashMap<>();
	private final AtomicInteger next = new AtomicInteger(1000);

	DetailRoutes(String base) {
		this.base = base;
	}

	static void register(StandInServer s) {
		DetailRoutes d = new DetailRoutes(s.url());
		s.route("/restapi/style/", d::style);
		s.route("/restapi/basket/", d::basket);
		s.route("/checkout", d::checkout);
	}

	private static void envelope(HttpExchange e, int statusKey, String message, JsonElement result) throws IOException {
		StandInServer.shopReply(e, statusKey, message, result);
	}

	/** The data's styles by id, in their order, with image urls on the server at base. */
	static Map<String, JsonObject> styles(String base) throws IOException {
		Map<String, JsonObject> styles = new LinkedHashMap<>();
		for (JsonElement s : JsonParser.parseString(StandInServer.data("detail/styles.json").replace("{base}", base))
				.getAsJsonObject().getAsJsonArray("styles")) {
			styles.put(s.getAsJsonObject().get("styleId").getAsString(), s.getAsJsonObject());
		}
		return styles;
	}

	/**
	 * A style as the product lists, top sellers and scan results show it (StyleWrapper): its name, brand,
	 * colours and images, and the prices of its first item's first size, which its detail page shows first.
	 */
	static JsonObject summary(JsonObject style) {
		JsonObject first = style.getAsJsonArray("items").get(0).getAsJsonObject();
		JsonObject size = first.getAsJsonArray("variations").get(0).getAsJsonObject();
		JsonObject o = new JsonObject();
		for (String name : new String[] {"styleId", "name", "manufacturer", "sportart", "material", "description", "technischeFunktionen"}) {
			o.add(name, style.get(name));
		}
		JsonArray color = new JsonArray();
		for (JsonElement i : style.getAsJsonArray("items")) {
			JsonObject c = new JsonObject();
			c.add("url", i.getAsJsonObject().get("colorUrl"));
			c.add("itemId", i.getAsJsonObject().get("itemId"));
			color.add(c);
		}
		o.add("color", color);
		JsonArray price = new JsonArray();
		price.add(typed("current", "value", size.get("price")));
		if (size.has("oldPrice")) {
			price.add(typed("old", "value", size.get("oldPrice")));
		}
		o.add("price", price);
		JsonArray image = new JsonArray();
		image.add(typed("main", "url", first.getAsJsonArray("images").get(0).getAsJsonObject().get("url")));
		image.add(typed("manufacturer", "url", style.getAsJsonArray("images").get(0).getAsJsonObject().get("url")));
		o.add("image", image);
		return o;
	}

	private static JsonObject typed(String type, String name, JsonElement value) {
		JsonObject o = new JsonObject();
		o.addProperty("type", type);
		o.add(name, value);
		return o;
	}

	/** A summary's price of the type (current, old), 0 when it has none. */
	static double price(JsonObject summary, String type) {
		for (JsonElement p : summary.getAsJsonArray("price")) {
			if (type.equals(p.getAsJsonObject().get("type").getAsString())) {
				return p.getAsJsonObject().get("value").getAsDouble();
			}
		}
		return 0;
	}

	/** The data's style, or null. */
	private JsonObject rawStyle(String styleId) throws IOException {
		for (JsonObject s : styles(base).values()) {
			if (s.get("styleId").getAsString().equalsIgnoreCase(styleId)) {
				return s;
			}
		}
		return null;
	}

	/** A style as Style.parse reads it: image urls on this server, availability and prices per variation. */
	private JsonObject style(String styleId) throws IOException {
		JsonObject style = rawStyle(styleId);
		if (style == null) {
			return null;
		}
		for (JsonElement i : style.getAsJsonArray("items")) {
			for (JsonElement v : i.getAsJsonObject().getAsJsonArray("variations")) {
				JsonObject variation = v.getAsJsonObject();
				int stock = variation.remove("stock").getAsInt();
				JsonArray values = new JsonArray();
				for (JsonElement value : variation.remove("values").getAsJsonArray()) {
					JsonObject o = new JsonObject();
					o.add("value", value);
					values.add(o);
				}
				variation.add("values", values);
				variation.addProperty("availableCount", stock);
				JsonObject availability = new JsonObject();
				availability.addProperty("value", stock > 0 ? "sofort lieferbar" : "ausverkauft");
				availability.addProperty("availableCount", stock);
				variation.add("availability", availability);
				JsonArray prices = new JsonArray();
				JsonObject current = new JsonObject();
				current.addProperty("type", "current");
				current.add("value", variation.remove("price"));
				current.addProperty("currency", "EUR");
				if (variation.has("basePrice")) {
					current.add("baseprice", variation.remove("basePrice"));
					current.add("basepriceUnit", variation.remove("basePriceUnit"));
				}
				prices.add(current);
				if (variation.has("oldPrice")) {
					JsonObject old = new JsonObject();
					old.addProperty("type", "old");
					old.add("value", variation.remove("oldPrice"));
					old.addProperty("currency", "EUR");
					prices.add(old);
				}
				variation.add("prices", prices);
			}
		}
		return style;
	}

	private void style(HttpExchange e) throws IOException {
		String path = e.getRequestURI().getPath();
		String styleId = path.substring("/restapi/style/".length());
		JsonObject style = style(styleId);
		if (style == null) {
			envelope(e, 404, "Artikel nicht gefunden: " + styleId, null);
		} else {
			envelope(e, 200, "OK", style);
		}
	}

	/** The variation's item (with its style's name and the current price) or null. */
	private JsonObject variation(String styleId, String variationId) throws IOException {
		JsonObject style = style(styleId == null ? "" : styleId);
		if (style == null) {
			return null;
		}
		for (JsonElement i : style.getAsJsonArray("items")) {
			for (JsonElement v : i.getAsJsonObject().getAsJsonArray("variations")) {
				JsonObject variation = v.getAsJsonObject();
				if (variation.get("variationId").getAsString().equals(variationId)) {
					JsonObject item = new JsonObject();
					item.addProperty("styleId", style.get("styleId").getAsString());
					item.addProperty("variationId", variationId);
					item.addProperty("itemId", i.getAsJsonObject().get("itemId").getAsString());
					item.addProperty("name", style.get("name").getAsString());
					item.add("price", variation.getAsJsonArray("prices").get(0).getAsJsonObject().get("value"));
					return item;
				}
			}
		}
		return null;
	}

	/** The basket as the app reads it, with itemCount and total computed from its items. */
	private static JsonObject view(JsonObject basket) {
		JsonObject view = new JsonObject();
		view.add("basketId", basket.get("basketId"));
		view.add("sessionId", basket.get("sessionId"));
		JsonArray items = new JsonArray();
		int count = 0;
		double total = 0;
		for (Map.Entry<String, JsonElement> each : basket.getAsJsonObject("items").entrySet()) {
			JsonObject item = each.getValue().getAsJsonObject();
			int quantity = item.get("quantity").getAsInt();
			count += quantity;
			total += quantity * item.get("price").getAsDouble();
			items.add(item);
		}
		view.addProperty("itemCount", count);
		view.addProperty("total", Math.round(total * 100) / 100.0);
		view.add("items", items);
		return view;
	}

	private synchronized void basket(HttpExchange e) throws IOException {
		String[] parts = e.getRequestURI().getPath().substring("/restapi/basket/".length()).split("/");
		if (!"POST".equals(e.getRequestMethod())) {
			envelope(e, 405, "Nur POST", null);
			return;
		}
		if (parts[0].equals("create")) {
			String id = "B" + next.incrementAndGet();
			JsonObject basket = new JsonObject();
			basket.addProperty("basketId", id);
			basket.addProperty("sessionId", "S" + Integer.toHexString((id + System.nanoTime()).hashCode()));
			basket.add("items", new JsonObject());
			baskets.put(id, basket);
			envelope(e, 200, "OK", view(basket));
			return;
		}
		JsonObject basket = baskets.get(parts[0]);
		if (basket == null) {
			envelope(e, 404, "Warenkorb nicht gefunden: " + parts[0], null);
			return;
		}
		if (parts.length == 1) {
			envelope(e, 200, "OK", view(basket));
			return;
		}
		boolean add = parts[1].equals("add");
		if (!add && !parts[1].equals("update")) {
			envelope(e, 404, "Unbekannter Aufruf: " + parts[1], null);
			return;
		}
		JsonElement body = JsonParser.parseString(StandInServer.body(e));
		JsonObject in = body.isJsonObject() && body.getAsJsonObject().has("basketItem")
				? body.getAsJsonObject().getAsJsonObject("basketItem") : new JsonObject();
		String styleId = in.has("styleId") ? in.get("styleId").getAsString() : null;
		String variationId = in.has("variationId") ? in.get("variationId").getAsString() : null;
		JsonObject item = variation(styleId, variationId);
		if (item == null || !in.has("quantity")) {
			envelope(e, 400, "Unbekannter Artikel: " + styleId + "/" + variationId, null);
			return;
		}
		int quantity = Integer.parseInt(in.get("quantity").getAsString());
		JsonObject items = basket.getAsJsonObject("items");
		String key = styleId + "/" + variationId;
		if (add && items.has(key)) {
			quantity += items.getAsJsonObject(key).get("quantity").getAsInt();
		}
		if (quantity <= 0) {
			items.remove(key);
		} else {
			item.addProperty("quantity", quantity);
			items.add(key, item);
		}
		envelope(e, 200, "OK", view(basket));
	}

	private void checkout(HttpExchange e) throws IOException {
		Map<String, String> query = new LinkedHashMap<>();
		String raw = e.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		JsonObject basket = baskets.get(query.getOrDefault("basketId", ""));
		StringBuilder html = new StringBuilder("<html><head><title>Kasse</title></head><body><h1>Kasse</h1>");
		if (basket == null || !basket.get("sessionId").getAsString().equals(query.get("sessionId"))) {
			html.append("<p>Dieser Warenkorb ist nicht bekannt.</p>");
		} else {
			JsonObject view = view(basket);
			html.append("<ul>");
			for (JsonElement each : view.getAsJsonArray("items")) {
				JsonObject item = each.getAsJsonObject();
				html.append(String.format(Locale.GERMANY, "<li>%d x %s (%s) %.2f EUR</li>", item.get("quantity").getAsInt(),
						item.get("name").getAsString(), item.get("variationId").getAsString(), item.get("price").getAsDouble()));
			}
			html.append(String.format(Locale.GERMANY, "</ul><p>Summe: %.2f EUR</p>", view.get("total").getAsDouble()));
		}
		StandInServer.send(e, 200, "text/html", html.append("</body></html>").toString());
	}
}
