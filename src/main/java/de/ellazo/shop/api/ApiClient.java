package de.ellazo.shop.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import app.log.AppLogger;

import de.ellazo.shop.api.response.CatalogPage;
import de.ellazo.shop.api.response.Category;
import de.ellazo.shop.api.response.StoreDetail;
import de.ellazo.shop.api.response.Style;
import de.ellazo.shop.api.response.TopOffer;
import de.ellazo.shop.api.response.TopSellerWrapper;
import de.ellazo.shop.api.response.newsFeeds.BlogItem;
import de.ellazo.shop.api.response.newsFeeds.FacebookItem;
import de.ellazo.shop.api.response.newsFeeds.GooglePlusItem;
import de.ellazo.shop.api.response.newsFeeds.NewsFeedItem;
import de.ellazo.shop.api.response.newsFeeds.TwitterItem;
import de.ellazo.shop.api.task.Bucket;
import de.ellazo.shop.api.task.PostBodyForCatalogePage;
import de.ellazo.shop.api.task.services.Service;
import de.ellazo.shop.constants.BaseUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The shop REST client: most calls fetch {BaseUrl.current()}/restapi/... through NetWorker and hand
 * back the "result" of the answer's envelope; JSON posts and the RSS blog go through AbsApi, the
 * catalogue page recognition to its own origin, and the scan history stays on the device.
 */
public class ApiClient extends AbsApi {

    /**
     * GETs path with the given name/value parameters and returns the envelope's result object.
     */
    private JSONObject getResult(final String path, final String... params) throws ApiException {
        final Request request = new Request(Request.Method.GET, BaseUrl.current() + path, false);
        // Parameters are name/value pairs. An odd trailing name is dropped, so ("a","1","b") sends
        // only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        final Response response = NetWorker.INSTANCE.execute(request);
        // A null response means the request did not complete, which is reported as an I/O error.
        if (response == null) {
            throw new ApiException(ApiException.STATUS_IO_ERROR, "Problem beim Kommunizieren mit Server!");
        }
        try {
            // A missing "result", or one that is not an object, is reported as STATUS_JSON_ERROR.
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
        // A missing or non-array "topOffers" gives an empty list, not an error.
        final JSONArray offers = getResult("/restapi/topoffers").optJSONArray("topOffers");
        final List<TopOffer> result = new ArrayList<>();
        for (int i = 0; offers != null && i < offers.length(); i++) {
            try {
                // One unreadable offer fails the whole call, unlike the news feeds.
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

    /** The further services (name and web page). */
    @SneakyThrows
    public List<Service> getServices() {
        // An ApiException from getResult still escapes through @SneakyThrows, although it is not
        // declared.
        final JSONArray services = getResult("/restapi/services").optJSONArray("services");
        final List<Service> result = new ArrayList<>();
        for (int i = 0; services != null && i < services.length(); i++) {
            // Entries that are not objects are skipped.
            final JSONObject service = services.optJSONObject(i);
            if (service != null) {
                result.add(Service.parse(service));
            }
        }
        return result;
    }

    /** The "items" of the news feed {@code /restapi/news/<feed>}, each parsed by parser; an item it cannot read is left out. */
    private List<NewsFeedItem> getNewsFeed(final String feed, final FeedItemParser parser) throws ApiException {
        final JSONArray items = getResult("/restapi/news/" + feed).optJSONArray("items");
        final List<NewsFeedItem> result = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            try {
                result.add(parser.parse(items.getJSONObject(i)));
            } catch (final ParseException | JSONException | RuntimeException e) {
                AppLogger.debug(e, "skipped " + feed + " item " + i);
            }
        }
        return result;
    }

    private interface FeedItemParser {
        NewsFeedItem parse(JSONObject item) throws ParseException, JSONException;
    }

    public List<NewsFeedItem> getFacebookNewsFeed() throws ApiException {
        // Each parse method fits FeedItemParser, which allows the checked ParseException.
        return getNewsFeed("facebook", FacebookItem::parse);
    }

    public List<NewsFeedItem> getGooglePlusNewsFeed() throws ApiException {
        return getNewsFeed("google", GooglePlusItem::parse);
    }

    public List<NewsFeedItem> getTwitterNewsFeed() throws ApiException {
        return getNewsFeed("twitter", TwitterItem::parse);
    }

    /**
     * The blog's RSS 2.0 feed: one BlogItem per item (title, description, link, enclosure or
     * media:thumbnail url, pubDate); an item whose date cannot be read is left out.
     */
    @SneakyThrows
    public List<NewsFeedItem> getBlogNewsFeed() {
        final String url = BaseUrl.current() + "/restapi/news/blog";
        final String rss = loadContentFromUrl(url, "GET", null, null);
        final List<NewsFeedItem> result = new ArrayList<>();
        try {
            final XmlPullParser parser = Xml.newPullParser();
            // A null body parses as empty. Empty input contains no rss element, so it ends in an
            // ApiException.
            parser.setInput(new StringReader(rss == null ? "" : rss));
            Map<String, String> item = null;
            // tag is the element whose text is being collected. It is cleared on every end tag, so
            // text between elements is not stored under the tag that just closed.
            String tag = null;
            boolean isRss = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    // Only a document with an rss element somewhere counts as a feed. Any other
                    // XML throws below.
                    isRss |= "rss".equals(tag);
                    if ("item".equals(tag)) {
                        item = new HashMap<>();
                    } else if (item != null && ("enclosure".equals(tag) || "media:thumbnail".equals(tag) || "thumbnail".equals(tag))
                            && parser.getAttributeValue(null, "url") != null) {
                        // A later image tag with a url replaces an earlier one.
                        item.put("image", parser.getAttributeValue(null, "url"));
                    }
                } else if (event == XmlPullParser.TEXT && item != null && tag != null) {
                    // One element's text can arrive in several TEXT events, so the pieces are
                    // appended.
                    final String text = item.containsKey(tag) ? item.get(tag) + parser.getText() : parser.getText();
                    item.put(tag, text);
                } else if (event == XmlPullParser.END_TAG) {
                    // Tags outside an item, such as the channel's own title, are ignored because
                    // item is null there.
                    if ("item".equals(parser.getName()) && item != null) {
                        try {
                            // Missing fields become "" through value(). BlogItem.create rejects a
                            // date it cannot read.
                            result.add(BlogItem.create(value(item, "title"), value(item, "description"),
                                    value(item, "link"), value(item, "image"), value(item, "pubDate")));
                        } catch (final ParseException e) {
                            AppLogger.debug(e, "skipped blog item " + item.get("link"));
                        }
                        // Reset, so tags between items are not collected.
                        item = null;
                    }
                    tag = null;
                }
            }
            if (!isRss) {
                throw new ApiException(ApiException.STATUS_IO_ERROR, "Problem beim Kommunizieren mit Server!");
            }
        } catch (final XmlPullParserException | IOException e) {
            throw new ApiException(ApiException.STATUS_IO_ERROR, "Problem beim Kommunizieren mit Server!", e);
        }
        return result;
    }

    private static String value(final Map<String, String> item, final String name) {
        // Trims the surrounding whitespace and line breaks left by the XML layout.
        return item.containsKey(name) ? item.get(name).trim() : "";
    }

    /**
     * The products of a scanned catalogue page, by the page's article numbers (a JSON POST); null
     * when the request fails.
     */
    public JSONObject getCatalogeCollection(final PostBodyForCatalogePage body) {
        // The Content-Length header is set explicitly from the body.
        final String[] header = {
                "Accept", "application/json",
                "Content-Type", "application/json",
                "Content-Length", body.contentLength()
        };
        final JSONObject result =
                jsonResultFromData(loadContentFromUrl(BaseUrl.current() + "/restapi/catalogpage", "POST", body.toJson(), header));
        // An empty result object is returned as null, so callers check for null.
        return result.length() == 0 ? null : result;
    }

    /** The current catalogues (the recognition service's buckets); null when the request fails. */
    public List<Bucket> getKooabaBucket() {
        try {
            // getJSONArray throws on a missing "buckets", so that case also returns null, as does
            // any unreadable bucket.
            final JSONArray buckets = getResult("/restapi/kooaba/buckets").getJSONArray("buckets");
            final List<Bucket> result = new ArrayList<>();
            for (int i = 0; i < buckets.length(); i++) {
                final JSONObject bucket = buckets.getJSONObject(i);
                // optString gives "" for a missing field.
                result.add(new Bucket(bucket.optString("uuid"), bucket.optString("name"), bucket.optString("serviceId")));
            }
            return result;
        } catch (final ApiException | JSONException e) {
            AppLogger.error("getKooabaBucket", e);
            return null;
        }
    }

    /**
     * Sends a picture to the image recognition and returns the catalogue pages found in it, best
     * first; an empty list when it matches nothing.
     */
    public List<CatalogPage> queryCatalogPage(final byte[] image) throws ApiException {
        final StringBuilder data = new StringBuilder();
        try {
            // Goes to the recognition service's own base URL, not the REST base.
            final HttpURLConnection connection = (HttpURLConnection) new URL(BaseUrl.kooaba() + "/v4/query").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Waits 30,000 ms (30 s) for the answer.
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "image/jpeg");
            connection.getOutputStream().write(image);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, which the JSON does not need.
                data.append(line);
            }
        } catch (final IOException e) {
            throw new ApiException(ApiException.STATUS_IO_ERROR, "Problem beim Kommunizieren mit Server!", e);
        }
        try {
            // A missing "results" is a JSON error. The empty list comes only from an empty results
            // array.
            final JSONArray results = new JSONObject(data.toString()).getJSONArray("results");
            final List<CatalogPage> pages = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                pages.add(CatalogPage.parse(results.getJSONObject(i)));
            }
            return pages;
        } catch (final JSONException e) {
            throw new ApiException(ApiException.STATUS_JSON_ERROR, "Problem beim JSON-parsing", e);
        }
    }

    private static final String SCANNER_HISTORY = "scanner_history";
    private static final String SCANNER_HISTORY_PAGES = "pages";

    /** The catalogue pages scanned on this device (kept locally), in the order they were stored. */
    public List<CatalogPage> loadScannerHistory(final Activity activity) throws ApiException {
        // With nothing stored yet, the default "[]" gives an empty history.
        final SharedPreferences prefs = activity.getSharedPreferences(SCANNER_HISTORY, Context.MODE_PRIVATE);
        try {
            final JSONArray pages = new JSONArray(prefs.getString(SCANNER_HISTORY_PAGES, "[]"));
            final List<CatalogPage> result = new ArrayList<>();
            for (int i = 0; i < pages.length(); i++) {
                result.add(CatalogPage.parse(pages.getJSONObject(i)));
            }
            return result;
        } catch (final JSONException e) {
            throw new ApiException(ApiException.STATUS_JSON_ERROR, "Problem beim JSON-parsing", e);
        }
    }

    /** Stores a scanned catalogue page in the local scan history. */
    public void addToScannerHistory(final Activity activity, final CatalogPage page) throws ApiException {
        final SharedPreferences prefs = activity.getSharedPreferences(SCANNER_HISTORY, Context.MODE_PRIVATE);
        try {
            // Appends without checking for duplicates, so scanning a page twice stores it twice.
            final JSONArray pages = new JSONArray(prefs.getString(SCANNER_HISTORY_PAGES, "[]"));
            pages.put(page.toJSON());
            // commit writes synchronously, so a following load already sees the page.
            prefs.edit().putString(SCANNER_HISTORY_PAGES, pages.toString()).commit();
        } catch (final JSONException e) {
            throw new ApiException(ApiException.STATUS_JSON_ERROR, "Problem beim JSON-parsing", e);
        }
    }

    /**
     * The children of a category (its node of the navigation tree). Never throws: a failed load
     * gives an empty array, so the category counts as updated and is not fetched again.
     */
    public JSONArray loadChildrenFrom(final Category category) {
        try {
            final JSONArray children = getResult("/restapi/navigation/" + category.getCategoryId())
                    .optJSONArray("children");
            // A missing "children" also gives an empty array.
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
            // A missing "topSeller" gives an empty list. Entries that are not objects are skipped.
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

    /** One page of a category's products, with every entry of params as a request parameter. */
    public JSONObject loadCategoryCollection(final String categoryId, final Map<String, String> params) throws ApiException {
        // params must not be null. Its pairs are sent in the map's iteration order.
        return getResult("/restapi/category/" + categoryId, paramList(params));
    }

    /**
     * One page of the products found for a search term (which arrives URL-encoded from the search
     * bar), with every entry of params as a request parameter.
     */
    public JSONObject getCategoryStylesFromSearch(final String searchTerm, final Map<String, String> params) throws ApiException {
        String term;
        try {
            // Decoding turns "+" into a space and %XX into characters, so "red%20shoes" becomes
            // "red shoes". A malformed escape keeps the raw term.
            term = URLDecoder.decode(searchTerm, "UTF-8");
        } catch (final UnsupportedEncodingException | IllegalArgumentException e) {
            term = searchTerm;
        }
        final List<String> list = new ArrayList<>(Arrays.asList(paramList(params)));
        // searchTerm is appended last. An entry named searchTerm in params would be sent as well.
        list.add("searchTerm");
        list.add(term);
        return getResult("/restapi/search", list.toArray(new String[0]));
    }

    private static String[] paramList(final Map<String, String> params) {
        final List<String> list = new ArrayList<>();
        // Each entry becomes a name and a value, so {page=2} gives ["page","2"].
        for (final Map.Entry<String, String> e : params.entrySet()) {
            list.add(e.getKey());
            list.add(e.getValue());
        }
        return list.toArray(new String[0]);
    }

    /** All stores, as summaries; the list is mutable (StoreTask puts each store's detail in its place). */
    public List<StoreDetail> getStores() throws ApiException {
        // A missing "stores" gives an empty list.
        final JSONArray stores = getResult("/restapi/stores").optJSONArray("stores");
        final List<StoreDetail> result = new ArrayList<>();
        for (int i = 0; stores != null && i < stores.length(); i++) {
            try {
                // These are summaries only. One unreadable store fails the whole call.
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
            // A detail the parser cannot read is reported as STATUS_JSON_ERROR.
            return StoreDetail.parse(getResult("/restapi/store/" + storeId));
        } catch (final JSONException e) {
            throw new ApiException(ApiException.STATUS_JSON_ERROR, "Problem beim JSON-parsing", e);
        }
    }
}
