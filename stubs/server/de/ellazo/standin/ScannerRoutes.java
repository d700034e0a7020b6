package de.ellazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the catalogue scanner's servers, from stubs/data/scanner (catalogs.json: the
 * catalogues and their pages with picture and article numbers; pages/: the page pictures) and the
 * styles of DetailRoutes, whose items' order numbers are the article numbers:
 * <ul>
 * <li>POST /v4/query (origin ellazo.kooaba.url, the image recognition): the body is a picture; it
 * matches a page whose picture has the same bytes (SHA-256) and gives {"results":[page]} with the
 * page's id, catalogue name, page number and article numbers, or {"results":[]}</li>
 * <li>GET /restapi/kooaba/buckets (shop): the catalogues, as {"buckets":[{uuid, name, serviceId}]}</li>
 * <li>POST /restapi/catalogpage (shop) {"request":{"articleNumbers":{"articleNumber":[..]}}}: the
 * products with those article numbers, in the request's order, as a product collection</li>
 * <li>GET /cover_{uuid}.png (origin ellazo.images.url): a catalogue's cover, the picture of its
 * first page; GET /scanner/pages/{file}: a page picture</li>
 * </ul>
 */
public class ScannerRoutes {

	private final StandInServer server;

	private ScannerRoutes(StandInServer server) {
		this.server = server;
	}

	public static void register(StandInServer s) {
		ScannerRoutes r = new ScannerRoutes(s);
		s.route("/v4/query", r::query);
		s.route("/restapi/kooaba/buckets", r::buckets);
		s.route("/restapi/catalogpage", r::catalogPage);
		s.route("/cover_", r::cover);
		s.route("/scanner/pages/", r::page);
	}

	private static JsonArray catalogs() throws IOException {
		return JsonParser.parseString(StandInServer.data("scanner/catalogs.json")).getAsJsonObject().getAsJsonArray("catalogs");
	}

	/** The style's article numbers: its items' order numbers. */
	private static JsonArray articleNumbers(JsonObject style) {
		JsonArray numbers = new JsonArray();
		for (JsonElement i : style.getAsJsonArray("items")) {
			numbers.add(i.getAsJsonObject().get("orderNumber"));
		}
		return numbers;
	}

	private static Path pages() {
		return StandInServer.dataDir().resolve("scanner/pages");
	}

	private static byte[] sha256(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] bytes(HttpExchange e) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		e.getRequestBody().transferTo(out);
		return out.toByteArray();
	}

	private static void envelope(HttpExchange e, JsonObject result) throws IOException {
		StandInServer.shopReply(e, 200, "OK", result);
	}

	private static void sendFile(HttpExchange e, Path file) throws IOException {
		if (!Files.isRegularFile(file)) {
			StandInServer.send(e, 404, "text/plain", "not found");
			return;
		}
		byte[] bytes = Files.readAllBytes(file);
		e.getResponseHeaders().set("Content-Type", "image/png");
		e.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = e.getResponseBody()) {
			os.write(bytes);
		}
	}

	/** The image recognition: the page whose picture has the uploaded bytes. */
	private void query(HttpExchange e) throws IOException {
		byte[] digest = sha256(bytes(e));
		JsonArray results = new JsonArray();
		Map<String, JsonObject> articles = DetailRoutes.styles(server.url());
		for (JsonElement c : catalogs()) {
			JsonObject catalog = c.getAsJsonObject();
			for (JsonElement p : catalog.getAsJsonArray("pages")) {
				JsonObject page = p.getAsJsonObject();
				Path file = pages().resolve(page.get("image").getAsString());
				// Only a byte-identical upload matches here, and its score is always 1.0. Image
				// recognition matches a page by what the picture shows, so a photo, crop or
				// re-encoding of a page finds it there but finds nothing in this stub.
				if (!Files.isRegularFile(file) || !Arrays.equals(digest, sha256(Files.readAllBytes(file)))) {
					continue;
				}
				JsonArray numbers = page.getAsJsonArray("articleNumbers");
				Set<String> styleIds = new LinkedHashSet<>();
				for (JsonElement n : numbers) {
					for (JsonObject a : articles.values()) {
						if (articleNumbers(a).contains(n)) {
							styleIds.add(a.get("styleId").getAsString());
						}
					}
				}
				JsonArray ids = new JsonArray();
				styleIds.forEach(ids::add);
				JsonObject metadata = new JsonObject();
				metadata.addProperty("pageId", page.get("id").getAsString());
				metadata.addProperty("catalogName", catalog.get("name").getAsString());
				metadata.addProperty("catalogPageNumber", page.get("number").getAsString());
				metadata.add("productOrderNumbers", numbers);
				metadata.add("productIds", ids);
				JsonObject result = new JsonObject();
				result.addProperty("id", page.get("id").getAsString());
				result.addProperty("bucket_uuid", catalog.get("uuid").getAsString());
				result.addProperty("score", 1.0);
				result.addProperty("thumbnail_url", server.url() + "/scanner/pages/" + page.get("image").getAsString());
				result.add("metadata", metadata);
				results.add(result);
			}
		}
		JsonObject body = new JsonObject();
		body.add("results", results);
		StandInServer.send(e, 200, "application/json", body.toString());
	}

	private void buckets(HttpExchange e) throws IOException {
		JsonArray buckets = new JsonArray();
		for (JsonElement c : catalogs()) {
			JsonObject catalog = c.getAsJsonObject();
			JsonObject bucket = new JsonObject();
			bucket.addProperty("uuid", catalog.get("uuid").getAsString());
			bucket.addProperty("name", catalog.get("name").getAsString());
			bucket.addProperty("serviceId", catalog.get("serviceId").getAsString());
			buckets.add(bucket);
		}
		JsonObject result = new JsonObject();
		result.add("buckets", buckets);
		envelope(e, result);
	}

	/** The products of the requested article numbers, each product once. */
	private void catalogPage(HttpExchange e) throws IOException {
		JsonArray requested = JsonParser.parseString(StandInServer.body(e)).getAsJsonObject()
				.getAsJsonObject("request").getAsJsonObject("articleNumbers").getAsJsonArray("articleNumber");
		Map<String, JsonObject> all = DetailRoutes.styles(server.url());
		JsonArray styles = new JsonArray();
		Set<String> seen = new LinkedHashSet<>();
		double min = Double.MAX_VALUE;
		double max = 0;
		for (JsonElement n : requested) {
			for (JsonObject a : all.values()) {
				if (articleNumbers(a).contains(n) && seen.add(a.get("styleId").getAsString())) {
					JsonObject style = DetailRoutes.summary(a);
					styles.add(style);
					min = Math.min(min, DetailRoutes.price(style, "current"));
					max = Math.max(max, DetailRoutes.price(style, "current"));
				}
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("count", styles.size());
		result.addProperty("deliveredCount", styles.size());
		result.addProperty("startIndex", 0);
		result.add("filters", new JsonArray());
		JsonArray rangeFilters = new JsonArray();
		if (styles.size() > 0) {
			JsonObject price = new JsonObject();
			price.addProperty("type", "price");
			price.addProperty("minValue", min);
			price.addProperty("maxValue", max);
			rangeFilters.add(price);
		}
		result.add("rangeFilters", rangeFilters);
		result.add("styles", styles);
		envelope(e, result);
	}

	/** A catalogue's cover: the picture of its first page. */
	private void cover(HttpExchange e) throws IOException {
		String path = e.getRequestURI().getPath();
		String uuid = path.substring(path.indexOf("/cover_") + "/cover_".length()).replaceAll("\\.png$", "");
		for (JsonElement c : catalogs()) {
			JsonObject catalog = c.getAsJsonObject();
			if (catalog.get("uuid").getAsString().equals(uuid)) {
				sendFile(e, pages().resolve(catalog.getAsJsonArray("pages").get(0).getAsJsonObject().get("image").getAsString()));
				return;
			}
		}
		StandInServer.send(e, 404, "text/plain", "no catalogue " + uuid);
	}

	private void page(HttpExchange e) throws IOException {
		String name = e.getRequestURI().getPath().substring("/scanner/pages/".length());
		if (name.contains("/") || name.contains("..")) {
			StandInServer.send(e, 404, "text/plain", "not found");
			return;
		}
		sendFile(e, pages().resolve(name));
	}
}
