package de.ellazo.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the shop's REST server (origin ellazo.shop.url) and its image host: the navigation
 * tree and the home screen's top offers, read from stubs/data/shop, each in the shop's envelope
 * {"response":{"statusKey":200,"statusMessage":"OK","result":...}};
 * "{base}" in the data becomes this server's url. Any path under /img/ is a small placeholder PNG
 * whose colour follows the path.
 * <ul>
 * <li>GET /restapi/navigation: the tree, one object per meta category</li>
 * <li>GET /restapi/topoffers: {"topOffers":[...]}</li>
 * </ul>
 */
public class ShopRoutes {

	private final StandInServer server;

	private ShopRoutes(StandInServer server) {
		this.server = server;
	}

	public static void register(StandInServer s) {
		ShopRoutes r = new ShopRoutes(s);
		s.route("/restapi/navigation", e -> r.result(e, r.data("shop/navigation.json")));
		s.route("/restapi/topoffers", e -> r.result(e, r.data("shop/topoffers.json")));
		s.route("/img/", ShopRoutes::image);
	}

	/** A data file with {base} replaced by this server's url. */
	JsonElement data(String name) throws IOException {
		return JsonParser.parseString(StandInServer.data(name).replace("{base}", server.url()));
	}

	/** Answers 200 with result in the shop's envelope. */
	static void result(HttpExchange e, JsonElement result) throws IOException {
		StandInServer.shopReply(e, 200, "OK", result);
	}

	private static void image(HttpExchange e) throws IOException {
		byte[] png = png(e.getRequestURI().getPath().hashCode() & 0xffffff, 64, 64);
		e.getResponseHeaders().set("Content-Type", "image/png");
		e.sendResponseHeaders(200, png.length);
		try (OutputStream os = e.getResponseBody()) {
			os.write(png);
		}
	}

	/** A solid RGB picture of w x h. */
	static byte[] png(int rgb, int w, int h) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		ihdr.write(new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
		chunk(png, "IHDR", ihdr.toByteArray());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}
}
