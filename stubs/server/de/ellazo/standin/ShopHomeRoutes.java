package de.ellazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop server's shop-home calls (origin ellazo.shop.url) and its teaser image host
 * (origin ellazo.shopimages.url), computed from stubs/data/shop/shophome-categories.json (every category
 * with its parent), shophome-products.json (the marked top sellers with the items sold), the products'
 * categories of stubs/data/lists/styles.json and their images and prices of DetailRoutes:
 * <ul>
 * <li>GET /restapi/navigation/{categoryId}: the category's node {categoryId, Name, children}, each child
 * {categoryId, Name, occurrence} with occurrence = the products in the child's subtree; 404 if unknown</li>
 * <li>GET /restapi/topseller/{categoryId}: {topSeller: [...]} = the marked products in the category's
 * subtree, best sold first, each {styleId, image {imageId, type, url}, price [current, old]}</li>
 * <li>GET /shopping_app/{name}.png: a redirect to the image route /img/shopping_app/{name}.png</li>
 * </ul>
 * Parents also come from the navigation tree stubs/data/shop/navigation.json when it is there.
 */
public class ShopHomeRoutes {

	private final StandInServer server;
	/** Categories by id, each with its parentId. */
	private final Map<String, JsonObject> categories = new HashMap<>();
	/** The products, each with its categories. */
	private final JsonArray products;
	/** The marked top sellers: style id to items sold. */
	private final JsonObject sold;

	private ShopHomeRoutes(StandInServer server) throws IOException {
		this.server = server;
		for (JsonElement c : JsonParser.parseString(StandInServer.data("shop/shophome-categories.json"))
				.getAsJsonObject().getAsJsonArray("categories")) {
			categories.put(c.getAsJsonObject().get("categoryId").getAsString(), c.getAsJsonObject());
		}
		if (Files.isRegularFile(StandInServer.dataDir().resolve("shop/navigation.json"))) {
			parents(JsonParser.parseString(StandInServer.data("shop/navigation.json")), null);
		}
		products = JsonParser.parseString(StandInServer.data("lists/styles.json")).getAsJsonArray();
		sold = JsonParser.parseString(StandInServer.data("shop/shophome-products.json"))
				.getAsJsonObject().getAsJsonObject("topSellers");
	}

	public static void register(StandInServer s) {
		ShopHomeRoutes r;
		try {
			r = new ShopHomeRoutes(s);
		} catch (IOException e) {
			throw new IllegalStateException("stubs/data/shop missing", e);
		}
		s.route("/restapi/navigation/", r::children);
		s.route("/restapi/topseller/", r::topSellers);
		s.route("/shopping_app/", e -> {
			e.getResponseHeaders().set("Location", "/img" + e.getRequestURI().getPath());
			e.sendResponseHeaders(302, -1);
			e.close();
		});
	}

	/** Adds the categories of a navigation tree (any nesting of objects with categoryId/children). */
	private void parents(JsonElement node, String parentId) {
		if (node.isJsonArray()) {
			for (JsonElement n : node.getAsJsonArray()) {
				parents(n, parentId);
			}
		} else if (node.isJsonObject()) {
			JsonObject o = node.getAsJsonObject();
			String id = o.has("categoryId") ? o.get("categoryId").getAsString() : null;
			if (id != null && !categories.containsKey(id)) {
				JsonObject c = new JsonObject();
				c.addProperty("categoryId", id);
				c.add("Name", o.get("Name"));
				c.addProperty("parentId", parentId);
				categories.put(id, c);
			}
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				if (e.getValue().isJsonObject() || e.getValue().isJsonArray()) {
					parents(e.getValue(), id != null ? id : parentId);
				}
			}
		}
	}

	/** Whether category id lies in the subtree of ancestor (itself included). */
	private boolean within(String id, String ancestor) {
		for (int depth = 0; id != null && depth < 20; depth++) {
			if (id.equals(ancestor)) {
				return true;
			}
			JsonObject c = categories.get(id);
			JsonElement p = c == null ? null : c.get("parentId");
			id = p == null || p.isJsonNull() ? null : p.getAsString();
		}
		return false;
	}

	/** Whether one of the product's categories lies in the subtree of ancestor. */
	private boolean within(JsonObject product, String ancestor) {
		for (JsonElement c : product.getAsJsonArray("categories")) {
			if (within(c.getAsString(), ancestor)) {
				return true;
			}
		}
		return false;
	}

	/** The path's last segment after prefix. */
	private static String last(HttpExchange e, String prefix) {
		String path = e.getRequestURI().getPath();
		return path.substring(path.indexOf(prefix) + prefix.length()).split("/")[0];
	}

	private void children(HttpExchange e) throws IOException {
		String id = last(e, "/restapi/navigation/");
		JsonObject c = categories.get(id);
		if (c == null) {
			reply(e, 404, null);
			return;
		}
		List<JsonObject> children = new ArrayList<>();
		for (JsonObject child : categories.values()) {
			JsonElement p = child.get("parentId");
			if (p != null && !p.isJsonNull() && p.getAsString().equals(id)) {
				String childId = child.get("categoryId").getAsString();
				int occurrence = 0;
				for (JsonElement product : products) {
					if (within(product.getAsJsonObject(), childId)) {
						occurrence++;
					}
				}
				JsonObject o = new JsonObject();
				o.addProperty("categoryId", childId);
				o.add("Name", child.get("Name"));
				o.addProperty("occurrence", String.valueOf(occurrence));
				children.add(o);
			}
		}
		children.sort((a, b) -> a.get("categoryId").getAsString().compareTo(b.get("categoryId").getAsString()));
		JsonArray result = new JsonArray();
		children.forEach(result::add);
		JsonObject node = new JsonObject();
		node.addProperty("categoryId", id);
		node.add("Name", c.get("Name"));
		node.add("children", result);
		reply(e, 200, node);
	}

	private void topSellers(HttpExchange e) throws IOException {
		String id = last(e, "/restapi/topseller/");
		if (!categories.containsKey(id)) {
			reply(e, 404, null);
			return;
		}
		Map<String, JsonObject> details = DetailRoutes.styles(server.url());
		List<JsonObject> marked = new ArrayList<>();
		for (JsonElement p : products) {
			String styleId = p.getAsJsonObject().get("styleId").getAsString();
			if (sold.has(styleId) && within(p.getAsJsonObject(), id)) {
				marked.add(DetailRoutes.summary(details.get(styleId)));
			}
		}
		marked.sort((a, b) -> sold.get(b.get("styleId").getAsString()).getAsInt() - sold.get(a.get("styleId").getAsString()).getAsInt());
		JsonArray sellers = new JsonArray();
		for (JsonObject product : marked) {
			JsonObject image = new JsonObject();
			image.addProperty("imageId", "top-" + product.get("styleId").getAsString());
			image.addProperty("type", "main");
			image.add("url", product.getAsJsonArray("image").get(0).getAsJsonObject().get("url"));
			JsonObject seller = new JsonObject();
			seller.add("styleId", product.get("styleId"));
			seller.add("image", image);
			seller.add("price", product.get("price"));
			sellers.add(seller);
		}
		JsonObject result = new JsonObject();
		result.add("topSeller", sellers);
		reply(e, 200, result);
	}

	/** Sends result in the shop's REST envelope, as ASCII-only JSON. */
	private static void reply(HttpExchange e, int status, JsonObject result) throws IOException {
		StandInServer.shopReply(e, status, status == 200 ? "OK" : "Not Found", result);
	}
}
