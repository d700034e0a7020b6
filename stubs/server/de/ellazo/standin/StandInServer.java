package de.ellazo.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * Stand-in for every outside server the app calls (the shop's REST and web servers, the push SDK's
 * server, ...): one small HTTP server on this machine that serves all their paths on one port and
 * computes its answers from the files in stubs/data and from what the app sent. Tests and Launch
 * start it in-process ({@link #start()}); it also runs alone ({@link #main}).
 */
public class StandInServer {

	/** The settings (system properties ellazo.NAME.url) that point the app at this server. */
	static final String[] ORIGINS = {"shop", "push", "club", "images", "kooaba", "shopimages"};

	private final HttpServer server;

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		}));
		routes();
		server.start();
	}

	/** Every stood-in server's routes. */
	private void routes() {
		PushRoutes.register(this);
		ShopRoutes.register(this);
		ShopHomeRoutes.register(this);
		WebRoutes.register(this);
		ScannerRoutes.register(this);
		RichNotifRoutes.register(this);
		ClubRoutes.register(this);
		DetailRoutes.register(this);
		ListsRoutes.register(this);
		StoresRoutes.register(this);
	}

	/** Sends the requests whose path starts with prefix to handler. */
	public void route(String prefix, HttpHandler handler) {
		server.createContext(prefix, exchange -> {
			try {
				handler.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e));
			}
		});
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	private static StandInServer shared;

	/**
	 * Starts a server on a free port, once per JVM, and points every origin setting at it (the
	 * app keeps some URLs for the life of the process).
	 */
	public static synchronized StandInServer start() throws IOException {
		if (shared == null) {
			shared = new StandInServer(0);
		}
		for (String name : ORIGINS) {
			System.setProperty("ellazo." + name + ".url", shared.url());
		}
		return shared;
	}

	public static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	/**
	 * The shop's envelope {"response":{"statusKey","statusMessage","result"}} (result left out when
	 * null), as ASCII-only JSON: the app reads it as UTF-8 (AbsApi) and as ISO-8859-1 (NetWorker).
	 */
	public static String shopEnvelope(int statusKey, String statusMessage, JsonElement result) {
		JsonObject response = new JsonObject();
		response.addProperty("statusKey", statusKey);
		response.addProperty("statusMessage", statusMessage);
		if (result != null) {
			response.add("result", result);
		}
		JsonObject envelope = new JsonObject();
		envelope.add("response", response);
		StringBuilder ascii = new StringBuilder();
		for (char c : envelope.toString().toCharArray()) {
			ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return ascii.toString();
	}

	/** Answers 200 with the shop's envelope. */
	public static void shopReply(HttpExchange exchange, int statusKey, String statusMessage, JsonElement result) throws IOException {
		send(exchange, 200, "application/json", shopEnvelope(statusKey, statusMessage, result));
	}

	/** A file of stubs/data. */
	public static String data(String name) throws IOException {
		return Files.readString(dataDir().resolve(name), StandardCharsets.UTF_8);
	}

	static Path dataDir() {
		Path p = Paths.get("stubs/data");
		return Files.isDirectory(p) ? p : Paths.get(System.getProperty("ellazo.data", "stubs/data"));
	}

	/** Runs the server alone: port from the first argument (default 8080). */
	public static void main(String[] args) throws Exception {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server at " + s.url());
		Thread.currentThread().join();
	}
}
