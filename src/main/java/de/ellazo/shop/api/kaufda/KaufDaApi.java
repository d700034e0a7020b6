/*
 * Finds a nearby store through a remote store-locator API and turns the first brochure of that
 * store into a web URL. createUrl makes two GET calls in order: the first, built from the
 * coordinates, lists stores, and the first store id found feeds the second, which asks for that
 * store's details. The result is null whenever either response yields nothing usable. Every
 * request and raw response is logged.
 */
package de.ellazo.shop.api.kaufda;

import app.log.AppLogger;

import de.ellazo.shop.api.AbsApi;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class KaufDaApi extends AbsApi {
    private String kaufDaUrl = null;

    protected KaufDaApi() {

    }

    /**
     * Performs a blocking GET with no body or headers through the inherited loader and hands the
     * text to the inherited JSON converter. The callers in this class treat a null return as
     * "nothing found".
     */
    protected JSONObject parseKaufDA(String url) {
        AppLogger.log(String.format("parseKaufDA URL: %s", url));

        final String result = loadContentFromUrl(url, "GET", null, new String[0]);

        AppLogger.log(String.format("parseKaufDA RESULT: %s", result));

        return jsonResult(result);
    }

    /**
     * Does network I/O on the calling thread, so it must run off the UI thread, as KaufDaBuilder
     * does.
     */
    protected String createUrl(double lat, double lon) {
        final String radius = "25";
        final String limit = "5";
        final String retailerFilter = "209834653";
        // Locale.US keeps the decimal point as '.' in lat and lng whatever the device locale is;
        // %f gives six decimals.
        JSONObject kaufdaJson = parseKaufDA(
                String.format(Locale.US, "https://api.iphone.kaufda.com/api/shoppingLocation/stores/v2.0?lat=%f&lng=%f&maxDistance=%s&limit=%s&retailerFilter=%s",
                        lat, lon,
                        radius,
                        limit,
                        retailerFilter
                ));

        // every store is logged, the first one found is used
        String kaufdaId = null;
        if (null != kaufdaJson) {
            JSONArray kaufdaStores = kaufdaJson.optJSONArray("stores");
            // If stores "a" and "b" come back, both ids are logged and "a" is used.
            for (int i = 0; i < kaufdaStores.length(); i++) {
                final JSONObject store = kaufdaStores.optJSONObject(i);
                if (store != null) {
                    final String storeId = store.optString("id");
                    AppLogger.log(String.format("createUrl kaufdaStoreId %s", storeId));
                    if (kaufdaId == null) {
                        kaufdaId = storeId;
                    }
                }
            }
        }

        String brochureId = null;
        if (kaufdaId != null) {
            // Here %s formats the doubles through Double.toString, which also uses '.', so no
            // locale is passed.
            kaufdaJson = parseKaufDA(
                    String.format("https://api.iphone.kaufda.com/api/shoppingLocation/storeDetails/v1.0/%s?lat=%s&lng=%s",
                            kaufdaId,
                            lat,
                            lon
                    ));
            if (null != kaufdaJson) {
                int brochureCount = kaufdaJson.optInt("brochureCount");
                if (brochureCount > 0) {
                    JSONArray kaufdaBrochure = kaufdaJson.optJSONArray("brochureList");
                    if (kaufdaBrochure.length() > 0) {
                        // Only the first brochure counts. For example, brochure id "123" makes a
                        // URL ending in "o-b123".
                        brochureId = kaufdaBrochure.optJSONObject(0).optString("id");
                    }
                }
            }
            if (brochureId != null) {
                String kaufdaUrl = String.format("https://www.kaufda.de/mv/EllaZo/DUMMY/o-b%s", brochureId);
                AppLogger.log(String.format("createUrl kaufdaUrl -> %s", kaufdaUrl));
                return kaufdaUrl;
            } else {
                AppLogger.error("brouchreId == null");
            }
        }

        return null;
    }

    public String kaufDaUrl() {
        return kaufDaUrl;
    }
}
