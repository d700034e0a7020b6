package de.ellazo.shop.api;

import app.log.AppLogger;

import de.ellazo.shop.api.response.Category;
import de.ellazo.shop.api.response.Style;
import de.ellazo.shop.api.response.TopOffer;
import de.ellazo.shop.api.response.TopSellerWrapper;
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

    /**
     * The children of a category (its node of the navigation tree). Never throws: a failed load
     * gives an empty array, so the category counts as updated and is not fetched again.
     */
    public JSONArray loadChildrenFrom(final Category category) {
        try {
            final JSONArray children = getResult("/restapi/navigation/" + category.getCategoryId())
                    .optJSONArray("children");
            return children != null ? children : new JSONArray();
        } catch (final ApiException e) {
            AppLogger.error("loadChildrenFrom " + category.getCategoryId(), e);
            return new JSONArray();
        }
    }

    /** The top sellers of a (meta) category. Never throws: a failed load gives an empty list. */
    public List<TopSellerWrapper> loadTopSellers(final String categoryId) {
        final List<TopSellerWrapper> result = new ArrayList<>();
        try {
            final JSONArray sellers = getResult("/restapi/topseller/" + categoryId).optJSONArray("topSeller");
            for (int i = 0; sellers != null && i < sellers.length(); i++) {
                final JSONObject seller = sellers.optJSONObject(i);
                if (seller != null) {
                    result.add(new TopSellerWrapper(seller));
                }
            }
        } catch (final ApiException e) {
            AppLogger.error("loadTopSellers " + categoryId, e);
        }
        return result;
    }
}
