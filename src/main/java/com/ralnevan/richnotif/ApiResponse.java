package com.ralnevan.richnotif;

/** A response of the push server: status code and body. */
final class ApiResponse {
	/**
	 * After fetch, body is never null; it is empty when no body came.
	 */
	int statusCode;
	String body;
}
