/*
 * Validates a server reply and keeps its inner "response" object. A non-200 HTTP status,
 * unparseable JSON, or a response whose numeric statusKey is not 200 each raise ApiException from
 * the constructor.
 */
package de.ellazo.shop.api;

import org.json.JSONException;
import org.json.JSONObject;

class Response {

    private static final String PROPERTY_STATUS_KEY = "statusKey";

    private static final String PROPERTY_STATUS_MSG = "statusMessage";
    public static final String PROPERTY_RESULT = "result";

    private static final String PROPERTY_RESPONSE = "response";

    private static final String STATUS_OKAY = "OK";

    private static final String STATUS_ERROR = "ERROR";

    private static final int HTTP_STATUS_OK = 200;

    private final int http_status;

    private boolean status_success;

    private JSONObject response;

    /**
     * Checks run in this order: HTTP status, JSON parse, then API status. A 500 reply therefore
     * fails as "http500" without its body being parsed.
     */
    Response(final String _json, final int _http_status) throws ApiException {

        if (_http_status != HTTP_STATUS_OK) {
            throw new ApiException("http" + _http_status, "Problem beim Kommunizieren mit Server!");
        }

        this.http_status = _http_status;

        try {
            // Needs a top-level "response" object; a missing one or malformed text becomes
            // STATUS_JSON_ERROR.
            this.response = new JSONObject(_json).getJSONObject(PROPERTY_RESPONSE);
            checkStatus(response);
        } catch (final JSONException e) {
            throw new ApiException(ApiException.STATUS_JSON_ERROR, "Problem beim JSON-parsing", e);
        }

    }

    private void checkStatus(final JSONObject _response) throws ApiException {

        try {
            // statusKey must be numeric and equal to 200 for success; e.g. 404 raises ApiException
            // with code "api404" and the server's statusMessage.
            final int code = _response.getInt(PROPERTY_STATUS_KEY);
            this.status_success = (code == HTTP_STATUS_OK);
            final String message = _response.getString(PROPERTY_STATUS_MSG);

            if (!this.status_success) {
                throw new ApiException("api" + code, message);
            }

        } catch (final JSONException e) {
            // A missing or non-numeric statusKey, or a missing statusMessage even when the key is
            // 200, escapes as an unchecked RuntimeException rather than ApiException.
            throw new RuntimeException("Error parsing the success-information from JSON! Maybe they updated the API to return correct JSON!", e);
        }

    }

    public JSONObject getResponse() {

        return this.response;
    }

    /**
     * Because the constructor throws unless both conditions hold, any Response that was built
     * returns true here.
     */
    public boolean wasSuccessful() {

        return this.http_status == HTTP_STATUS_OK && this.status_success;
    }

}
