/*
 * Holds the status code, status message, joined body and headers that HttpClient.readResponse
 * fills in.
 */
package com.ralnevan.sdk.c;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HttpResponse {

	public int responseCode;

	public String responseMessage;

	public String serverResponseMessage;

	/**
	 * Package-private and set only by readResponse; toString leaves it out.
	 */
	Set<Map.Entry<String, List<String>>> headerFields;

	@Override
	public String toString() {
		return "httpResponseCode = " + responseCode
				+ " , httpResponseMessage = " + responseMessage
				+ " , serverResponseMessage = " + serverResponseMessage;
	}

}
