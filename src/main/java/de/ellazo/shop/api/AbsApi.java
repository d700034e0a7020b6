package de.ellazo.shop.api;

import app.log.AppLogger;

import de.ellazo.shop.constants.BasicAuthCredentials;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * AbsApi provides several basic methods for API calls.
 */
public abstract class AbsApi {
    /**
     * This method handles the API calls and returns the result as String.
     * @param urlString the API call URL.
     * @param requestMethod the HTTP method for the request
     * @param requestData the parameters to send
     * @param requestProperties Key-Value-Pairs of request properties
     * @return the API response as String, or the URL if the request failed.
     */
    public String loadContentFromUrl(String urlString, String requestMethod, String requestData, String[] requestProperties) {

        AppLogger.debug(urlString);

        try {

            System.setProperty("http.keepAlive", "false");
            System.setProperty("https.keepAlive", "false");

            final StringBuilder json;

            // Create new URL Connection
            final URL url = new URL(urlString);

            json = new StringBuilder();
            final HttpURLConnection connection;

            connection = (HttpURLConnection) url.openConnection();

            if (requestProperties != null) {
                if (requestProperties.length % 2 == 0) {
                    // if the size of request properties is even, proceed with setting them
                    for (int i = 0; i < requestProperties.length - 1; i += 2) {
                        // iterate over two entries at a time, treating them as a key-value pair
                        connection.setRequestProperty(requestProperties[i], requestProperties[i + 1]);
                    }
                }
            }

            connection.setRequestMethod(requestMethod);

            connection.setUseCaches(false);
            // Read timeout in milliseconds; a timeout of 0 would block forever
            connection.setReadTimeout(30000);

            connection.setRequestProperty("Authorization", BasicAuthCredentials.getBasic());

            if (requestData != null && !"".equals(requestData) && !"{}".equals(requestData)) {
                connection.setDoOutput(true);
                byte[] bytes = requestData.getBytes("UTF-8");
                connection.setRequestProperty("Content-Length", Integer.toString(bytes.length));
                connection.getOutputStream().write(bytes);
            }

            // establish the connection
            InputStream in = connection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")), 2048);
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            return json.toString();
        } catch (IOException e) {
            AppLogger.error("loadContentFromUrl " + e.getMessage(), e);
            return urlString;
        }
    }

    /**
     * This method extracts the result object from the given API response JSON string
     * @param data the API response as String
     * @return the JSONObject with the result
     */
    public JSONObject jsonResultFromData(String data) {
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(data).getJSONObject("response").getJSONObject("result");
        } catch (Exception e) {
            AppLogger.error(String.format("jsonResultFromData: %s", data), e);
        }
        return object;
    }

    /**
     * This method returns the data as JSON object
     * @param data the API response as String
     * @return the JSONObject with the result
     */
    public JSONObject jsonResult(String data) {
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(data);
        } catch (Exception e) {
            AppLogger.error("jsonResultFromData", e);
        }

        return object;
    }
}
