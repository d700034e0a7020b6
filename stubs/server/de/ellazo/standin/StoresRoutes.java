package de.ellazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stand-in for the shop's store finder REST (origin ellazo.shop.url): the stores of
 * stubs/data/stores/stores.json, in the shop's envelope {"response":{"statusKey","statusMessage","result"}}.
 * <ul>
 * <li>GET /restapi/stores gives {"stores":[...]}: each store's summary (id, name, isOpen, address)</li>
 * <li>GET /restapi/store/{id} gives the whole store (contact, hours, services, floors, directions, events);
 * an unknown id gives statusKey 404</li>
 * </ul>
 * Image and link URLs in the data are written with {base}, which becomes this server's url.
 */
public class StoresRoutes {

	/** The fields a store summary keeps. */
	private static final String[] SUMMARY = {"id", "name", "isOpen", "address"};

	private final StandInServer server;

	private StoresRoutes(StandInServer server) {
		this.server = server;
	}

	static void register(StandInServer s) {
		StoresRoutes r = new StoresRoutes(s);
		s.route("/restapi/stores", r::stores);
		s.route("/restapi/store/", r::store);
	}

	/** The stores of the data file, read on each request. */
	private JsonArray all() throws IOException {
		return JsonParser.parseString(StandInServer.data("stores/stores.json").replace("{base}", server.url()))
				.getAsJsonArray();
	}

	private void stores(HttpExchange e) throws IOException {
		JsonArray list = new JsonArray();
		for (JsonElement store : all()) {
			JsonObject summary = new JsonObject();
			for (String field : SUMMARY) {
				summary.add(field, store.getAsJsonObject().get(field));
			}
			list.add(summary);
		}
		JsonObject result = new JsonObject();
		result.add("stores", list);
		reply(e, 200, "OK", result);
	}

	private void store(HttpExchange e) throws IOException {
		String path = e.getRequestURI().getPath();
		String id = path.substring("/restapi/store/".length());
		for (JsonElement store : all()) {
			if (store.getAsJsonObject().get("id").getAsString().equals(id)) {
				reply(e, 200, "OK", store);
				return;
			}
		}
		reply(e, 404, "Filiale nicht gefunden", new JsonObject());
	}

	private static void reply(HttpExchange e, int statusKey, String message, JsonElement result) throws IOException {
		StandInServer.shopReply(e, statusKey, message, result);
	}
}
