package de.ellazo.shop.api;

import de.ellazo.shop.api.response.Style;
import de.ellazo.shop.api.response.TopOffer;
import de.ellazo.shop.constants.BaseUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop REST client: each call fetches {BaseUrl.current()}/restapi/... through NetWorker and
 * hands back the "result" of the answer's envelope. Failures come as ApiException.
 */
public class ApiClient extends AbsApi {

    /**
     * GETs path with the given name/value parameters and returns the envelope's result object.
     */
    private JSONObject getResult(final String path, final String... params) throws ApiException {
        final Request request = new Request(Request.Method.GET, BaseUrl.current() + path, false);
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        final Response response = NetWorker.INSTANCE.execute(request);
        if (response == null) {
            throw new ApiException(ApiException.STATUS_IO_ERROR, "Problem beim Kommunizieren mit Server!");
        }
        try {
            return response.getResponse().getJSONObject(Response.PROPERTY_RESULT);
        } catch (final JSONException e) {
            throw new ApiException(ApiException.STATUS_JSON_ERROR, "Problem beim JSON-parsing", e);
        }
    }

    /** The navigation tree: one object per meta category. */
    public JSONObject loadHomeNavigation() throws ApiException {
        return getResult("/restapi/navigation");
    }

    /** The offers of the home screen's banner; offers without an image are left out. */
    public List<TopOffer> getTopOffers() throws ApiException {
        final JSONArray offers = getResult("/restapi/topoffers").optJSONArray("topOffers");
        final List<TopOffer> result = new ArrayList<>();
        for (int i = 0; offers != null && i < offers.length(); i++) {
            try {
                final TopOffer offer = TopOffer.parse(offers.getJSONObject(i));
                if (offer != null && !offer.getImages().isEmpty()) {
                    result.add(offer);
                }
            } catch (final JSONException e) {
                throw new ApiException(ApiException.STATUS_JSON_ERROR, "Problem beim JSON-parsing", e);
            }
        }
        return result;
    }

    /** A product (style) with all its items. */
    public Style getStyle(final String styleId) throws ApiException {
        return Style.parse(getResult("/restapi/style/" + styleId));
    }

    /** One page of a category's products, with every entry of params as a request parameter. */
    public JSONObject loadCategoryCollection(final String categoryId, final java.util.Map<String, String> params) throws ApiException {
        return getResult("/restapi/category/" + categoryId, paramList(params));
    }

    /**
     * One page of the products found for a search term (which arrives URL-encoded from the search
     * bar), with every entry of params as a request parameter.
     */
    public JSONObject getCategoryStylesFromSearch(final String searchTerm, final java.util.Map<String, String> params) throws ApiException {
        String term;
        try {
            term = java.net.URLDecoder.decode(searchTerm, "UTF-8");
        } catch (final java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            term = searchTerm;
        }
        final List<String> list = new ArrayList<>(java.util.Arrays.asList(paramList(params)));
        list.add("searchTerm");
        list.add(term);
        return getResult("/restapi/search", list.toArray(new String[0]));
    }

    /** The products of a catalogue page, by their article numbers (JSON POST); null on failure. */
    public JSONObject getCatalogeCollection(final de.ellazo.shop.api.task.PostBodyForCatalogePage body) {
        final String data = loadContentFromUrl(BaseUrl.current() + "/restapi/catalogpage", "POST", body.toJson(),
                new String[] {"Accept", "application/json", "Content-Type", "application/json",
                        "Content-Length", body.contentLength()});
        final JSONObject result = jsonResultFromData(data);
        return result.length() > 0 ? result : null;
    }

    private static String[] paramList(final java.util.Map<String, String> params) {
        final List<String> list = new ArrayList<>();
        for (final java.util.Map.Entry<String, String> e : params.entrySet()) {
            list.add(e.getKey());
            list.add(e.getValue());
        }
        return list.toArray(new String[0]);
    }
}
