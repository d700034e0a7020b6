package de.ellazo.shop.api;

import de.ellazo.shop.api.response.StoreDetail;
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

    /** All stores, as summaries; the list is mutable (StoreTask puts each store's detail in its place). */
    public List<StoreDetail> getStores() throws ApiException {
        final JSONArray stores = getResult("/restapi/stores").optJSONArray("stores");
        final List<StoreDetail> result = new ArrayList<>();
        for (int i = 0; stores != null && i < stores.length(); i++) {
            try {
                result.add(StoreDetail.parse(stores.getJSONObject(i)));
            } catch (final JSONException e) {
                throw new ApiException(ApiException.STATUS_JSON_ERROR, "Problem beim JSON-parsing", e);
            }
        }
        return result;
    }

    /** One store with all its details (hours, services, floors, directions, events). */
    public StoreDetail getStoreDetail(final String storeId) throws ApiException {
        try {
            return StoreDetail.parse(getResult("/restapi/store/" + storeId));
        } catch (final JSONException e) {
            throw new ApiException(ApiException.STATUS_JSON_ERROR, "Problem beim JSON-parsing", e);
        }
    }
}
