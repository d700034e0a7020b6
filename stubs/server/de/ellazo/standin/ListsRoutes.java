package de.ellazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Stand-in for the shop's product lists (origin ellazo.shop.url), computed from the shop's category tree
 * (stubs/data/shop/shophome-categories.json) and stubs/data/lists/styles.json (each style's categories,
 * gender, genre and sub genre), the rest of each style (name, brand, colours, prices) from its details
 * (DetailRoutes):
 * <ul>
 * <li>GET /restapi/category/{categoryId}: the styles of the category and its sub categories</li>
 * <li>GET /restapi/search?searchTerm=..: the styles whose name and manufacturer hold every word of
 * the term</li>
 * </ul>
 * Each narrows by gender, color, manufacturer (several values joined with _or_), price (min-max),
 * IsReducedFlag=true, subGenreConsolidated and genreAndSubGenre, pages by page (from 0) and
 * resultsPerPage, and answers the shop envelope with count, deliveredCount, startIndex, children,
 * filters (counted over the unnarrowed hits), rangeFilters and styles.
 */
public class ListsRoutes {

	/** Categories by id, each with its Name, parentId and children. */
	private final JsonObject categories = new JsonObject();
	private final JsonArray styles;

	private ListsRoutes(StandInServer s) throws IOException {
		for (JsonElement c : JsonParser.parseString(StandInServer.data("shop/shophome-categories.json"))
				.getAsJsonObject().getAsJsonArray("categories")) {
			JsonObject cat = c.getAsJsonObject();
			cat.add("children", new JsonArray());
			categories.add(str(cat, "categoryId"), cat);
			if (!str(cat, "parentId").isEmpty()) {
				categories.getAsJsonObject(str(cat, "parentId")).getAsJsonArray("children").add(str(cat, "categoryId"));
			}
		}
		Map<String, JsonObject> details = DetailRoutes.styles(s.url());
		styles = JsonParser.parseString(StandInServer.data("lists/styles.json")).getAsJsonArray();
		for (JsonElement el : styles) {
			JsonObject style = el.getAsJsonObject();
			JsonObject detail = details.get(str(style, "styleId"));
			JsonObject summary = DetailRoutes.summary(detail);
			style.add("name", summary.get("name"));
			style.add("manufacturer", summary.get("manufacturer"));
			style.add("items", detail.get("items"));
			style.addProperty("price", DetailRoutes.price(summary, "current"));
			style.addProperty("oldPrice", DetailRoutes.price(summary, "old"));
			style.add("summary", summary);
		}
	}

	static void register(StandInServer s) {
		final ListsRoutes r;
		try {
			r = new ListsRoutes(s);
		} catch (IOException e) {
			throw new IllegalStateException("stubs/data/lists", e);
		}
		s.route("/restapi/category/", r::category);
		s.route("/restapi/search", r::search);
	}

	private static Map<String, String> query(HttpExchange e) {
		Map<String, String> q = new LinkedHashMap<>();
		String raw = e.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static String str(JsonObject o, String name) {
		JsonElement v = o.get(name);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	/** The category and all categories below it. */
	private Set<String> withDescendants(String id) {
		Set<String> ids = new HashSet<>();
		List<String> todo = new ArrayList<>(List.of(id));
		while (!todo.isEmpty()) {
			String c = todo.remove(0);
			if (ids.add(c) && categories.has(c)) {
				for (JsonElement child : categories.getAsJsonObject(c).getAsJsonArray("children")) {
					todo.add(child.getAsString());
				}
			}
		}
		return ids;
	}

	private static boolean inCategories(JsonObject style, Set<String> ids) {
		for (JsonElement c : style.getAsJsonArray("categories")) {
			if (ids.contains(c.getAsString())) {
				return true;
			}
		}
		return false;
	}

	private void category(HttpExchange e) throws IOException {
		String id = e.getRequestURI().getPath().substring("/restapi/category/".length());
		if (!categories.has(id)) {
			reply(e, 404, "unknown category " + id, null);
			return;
		}
		Set<String> ids = withDescendants(id);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement s : styles) {
			if (inCategories(s.getAsJsonObject(), ids)) {
				hits.add(s.getAsJsonObject());
			}
		}
		JsonObject cat = categories.getAsJsonObject(id);
		JsonObject result = new JsonObject();
		result.addProperty("categoryId", id);
		result.addProperty("Name", str(cat, "Name"));
		if (!str(cat, "parentId").isEmpty()) {
			JsonObject parent = new JsonObject();
			parent.addProperty("categoryId", str(cat, "parentId"));
			parent.addProperty("Name", str(categories.getAsJsonObject(str(cat, "parentId")), "Name"));
			result.add("parent", parent);
		}
		JsonArray children = new JsonArray();
		for (JsonElement c : cat.getAsJsonArray("children")) {
			children.add(categoryEntry(c.getAsString(), hits));
		}
		result.add("children", children);
		answer(e, result, hits, query(e), false);
	}

	private JsonObject categoryEntry(String id, List<JsonObject> hits) {
		Set<String> ids = withDescendants(id);
		int n = 0;
		for (JsonObject s : hits) {
			if (inCategories(s, ids)) {
				n++;
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("categoryId", id);
		c.addProperty("Name", str(categories.getAsJsonObject(id), "Name"));
		c.addProperty("occurrence", String.valueOf(n));
		return c;
	}

	private void search(HttpExchange e) throws IOException {
		Map<String, String> q = query(e);
		String term = q.getOrDefault("searchTerm", "").trim().toLowerCase(Locale.GERMAN);
		List<String> words = term.isEmpty() ? List.of() : Arrays.asList(term.split("\\s+"));
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement el : words.isEmpty() ? new JsonArray() : styles) {
			JsonObject s = el.getAsJsonObject();
			String text = (str(s, "name") + " " + str(s, "manufacturer")).toLowerCase(Locale.GERMAN);
			if (words.stream().allMatch(text::contains)) {
				hits.add(s);
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("searchTerm", q.getOrDefault("searchTerm", ""));
		// the leaf categories the hits are in
		TreeMap<String, Boolean> leaves = new TreeMap<>();
		for (JsonObject s : hits) {
			for (JsonElement c : s.getAsJsonArray("categories")) {
				leaves.put(c.getAsString(), true);
			}
		}
		JsonArray children = new JsonArray();
		for (String id : leaves.keySet()) {
			children.add(categoryEntry(id, hits));
		}
		result.add("children", children);
		answer(e, result, hits, q, true);
	}

	private static List<String> colors(JsonObject s) {
		List<String> c = new ArrayList<>();
		for (JsonElement item : s.getAsJsonArray("items")) {
			c.add(str(item.getAsJsonObject(), "name"));
		}
		return c;
	}

	private static String genreAndSub(JsonObject s) {
		return str(s, "genre") + "/" + str(s, "subGenre");
	}

	private static boolean oneOf(String wanted, List<String> values) {
		if (wanted == null || wanted.isEmpty()) {
			return true;
		}
		for (String w : wanted.split("_or_")) {
			for (String v : values) {
				if (v.equalsIgnoreCase(w.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean matches(JsonObject s, Map<String, String> q) {
		if (!oneOf(q.get("gender"), List.of(str(s, "gender")))
				|| !oneOf(q.get("color"), colors(s))
				|| !oneOf(q.get("manufacturer"), List.of(str(s, "manufacturer")))
				|| !oneOf(q.get("subGenreConsolidated"), List.of(str(s, "subGenre")))
				|| !oneOf(q.get("genreAndSubGenre"), List.of(genreAndSub(s)))) {
			return false;
		}
		double price = s.get("price").getAsDouble();
		String range = q.get("price");
		if (range != null && range.contains("-")) {
			String[] mm = range.split("-", 2);
			if (price < Double.parseDouble(mm[0].trim()) || price > Double.parseDouble(mm[1].trim())) {
				return false;
			}
		}
		return !"true".equalsIgnoreCase(q.get("IsReducedFlag")) || s.get("oldPrice").getAsDouble() > price;
	}

	/** A filter of the given type with the values' occurrences among the hits. */
	private static JsonObject facet(String type, List<JsonObject> hits, Function<JsonObject, List<String>> values) {
		TreeMap<String, Integer> counts = new TreeMap<>();
		for (JsonObject s : hits) {
			for (String v : new HashSet<>(values.apply(s))) {
				counts.merge(v, 1, Integer::sum);
			}
		}
		JsonArray arr = new JsonArray();
		for (Map.Entry<String, Integer> c : counts.entrySet()) {
			JsonObject v = new JsonObject();
			v.addProperty("value", c.getKey());
			v.addProperty("occurrence", c.getValue());
			arr.add(v);
		}
		JsonObject f = new JsonObject();
		f.addProperty("type", type);
		f.add("filterValues", arr);
		return f;
	}

	private void answer(HttpExchange e, JsonObject result, List<JsonObject> hits, Map<String, String> q, boolean search)
			throws IOException {
		JsonArray filters = new JsonArray();
		JsonArray rangeFilters = new JsonArray();
		if (!hits.isEmpty()) {
			filters.add(facet("gender", hits, s -> List.of(str(s, "gender"))));
			filters.add(facet("color", hits, ListsRoutes::colors));
			filters.add(facet("manufacturer", hits, s -> List.of(str(s, "manufacturer"))));
			filters.add(search ? facet("genreAndSubGenre", hits, s -> List.of(genreAndSub(s)))
					: facet("subGenreConsolidated", hits, s -> List.of(str(s, "subGenre"))));
			double min = Double.MAX_VALUE, max = 0;
			for (JsonObject s : hits) {
				min = Math.min(min, s.get("price").getAsDouble());
				max = Math.max(max, s.get("price").getAsDouble());
			}
			JsonObject price = new JsonObject();
			price.addProperty("type", "price");
			price.addProperty("minValue", min);
			price.addProperty("maxValue", max);
			price.add("filterValues", new JsonArray());
			rangeFilters.add(price);
		}
		List<JsonObject> narrowed = new ArrayList<>();
		for (JsonObject s : hits) {
			if (matches(s, q)) {
				narrowed.add(s);
			}
		}
		int perPage = Math.max(1, parse(q.get("resultsPerPage"), 25));
		int start = Math.max(0, parse(q.get("page"), 0)) * perPage;
		JsonArray page = new JsonArray();
		for (int i = start; i < Math.min(narrowed.size(), start + perPage); i++) {
			page.add(narrowed.get(i).get("summary"));
		}
		result.addProperty("count", narrowed.size());
		result.addProperty("deliveredCount", page.size());
		result.addProperty("startIndex", start);
		result.add("filters", filters);
		result.add("rangeFilters", rangeFilters);
		result.add("styles", page);
		reply(e, 200, "OK", result);
	}

	private static int parse(String v, int fallback) {
		try {
			return v == null ? fallback : Integer.parseInt(v.trim());
		} catch (NumberFormatException ex) {
			return fallback;
		}
	}

	/** The shop envelope, ASCII only. */
	private static void reply(HttpExchange e, int status, String message, JsonObject result) throws IOException {
		StandInServer.shopReply(e, status, message, result != null ? result : new JsonObject());
	}
}
