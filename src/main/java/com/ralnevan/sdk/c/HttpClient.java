/*
 * Posts a text payload over HttpURLConnection and reads the status, headers and body into an
 * HttpResponse.
 */
package com.ralnevan.sdk.c;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HttpClient {
	
	public static HttpResponse readResponse(HttpURLConnection conn) throws IOException {

		// For an error status, HttpURLConnection throws IOException here, so callers only get a
		// response object for success codes.
		conn.getInputStream();

		HttpResponse resp = new HttpResponse();
		resp.responseCode = conn.getResponseCode();
		resp.headerFields = conn.getHeaderFields().entrySet();
		StringBuffer resBody = new StringBuffer();
		String tempres;
		BufferedReader rd = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));

		// Lines are joined without separators, so a multi-line body comes back as one line.
		while (null != (tempres = rd.readLine())) {
			resBody.append(tempres);
		}
		// Closing the stream releases the connection.
		rd.close();

		resp.serverResponseMessage = resBody.toString();
		resp.responseMessage = conn.getResponseMessage();

		return resp;
	}
	
	public static HttpResponse post(String url, String payload, String content) throws IOException {
		

		URL urlClean = new URL(url);
		URLConnection connection = urlClean.openConnection();
		// Both limits are in milliseconds: 120000 ms is two minutes each.
		connection.setReadTimeout(120000);
		connection.setConnectTimeout(120000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Accept-Charset", "UTF-8");
		// The argument is only the subtype; CONTENT_TYPE_JSON gives application/json.
		connection.setRequestProperty("Content-Type", ("application/" + content));


		OutputStream output = null;

		try {
			output = connection.getOutputStream();

			if (payload != null) {
				output.write(payload.getBytes("UTF-8"));
			}
		} finally {
			closeQuietly(output);
		}

		// The cast requires an http or https URL.
		HttpResponse response = readResponse((HttpURLConnection) connection);
		return response;

	}
	
	private static void closeQuietly(OutputStream output) {
		try {
			if (output != null)
				output.close();
		} catch (IOException ignore) {
		}
	}

	public static final String CONTENT_TYPE_JSON = "json";

}
