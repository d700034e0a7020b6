package com.ralnevan.richnotif;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Plain GETs to the push server (the rich notification inbox). */
final class ApiClient {

	/** GETs url; the body is the error body for an error status. */
	static ApiResponse fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Each timeout is 120000 ms (two minutes), one for connecting and one for each read.
		connection.setReadTimeout(120000);
		connection.setConnectTimeout(120000);
		connection.setRequestProperty("Accept-Charset", "UTF-8");
		try {
			ApiResponse resp = new ApiResponse();
			// The status is read first because it decides which stream holds the body. From 400 up
			// that is the error stream, which may be null and then gives an empty body.
			resp.statusCode = connection.getResponseCode();
			InputStream in = resp.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			resp.body = out.toString("UTF-8");
			return resp;
		} finally {
			connection.disconnect();
		}
	}
}
