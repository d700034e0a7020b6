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

    /** The further services (name and web page). */
    @lombok.SneakyThrows
    public List<de.ellazo.shop.api.task.services.Service> getServices() {
        final JSONArray services = getResult("/restapi/services").optJSONArray("services");
        final List<de.ellazo.shop.api.task.services.Service> result = new ArrayList<>();
        for (int i = 0; services != null && i < services.length(); i++) {
            final JSONObject service = services.optJSONObject(i);
            if (service != null) {
                result.add(de.ellazo.shop.api.task.services.Service.parse(service));
            }
        }
        return result;
    }

    /** The "items" of the news feed {@code /restapi/news/<feed>}, each parsed by parser; an item it cannot read is left out. */
    private List<de.ellazo.shop.api.response.newsFeeds.NewsFeedItem> getNewsFeed(final String feed, final FeedItemParser parser) throws ApiException {
        final JSONArray items = getResult("/restapi/news/" + feed).optJSONArray("items");
        final List<de.ellazo.shop.api.response.newsFeeds.NewsFeedItem> result = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            try {
                result.add(parser.parse(items.getJSONObject(i)));
            } catch (final java.text.ParseException | JSONException | RuntimeException e) {
                app.log.AppLogger.debug(e, "skipped " + feed + " item " + i);
            }
        }
        return result;
    }

    private interface FeedItemParser {
        de.ellazo.shop.api.response.newsFeeds.NewsFeedItem parse(JSONObject item) throws java.text.ParseException, JSONException;
    }

    public List<de.ellazo.shop.api.response.newsFeeds.NewsFeedItem> getFacebookNewsFeed() throws ApiException {
        return getNewsFeed("facebook", de.ellazo.shop.api.response.newsFeeds.FacebookItem::parse);
    }

    public List<de.ellazo.shop.api.response.newsFeeds.NewsFeedItem> getGooglePlusNewsFeed() throws ApiException {
        return getNewsFeed("google", de.ellazo.shop.api.response.newsFeeds.GooglePlusItem::parse);
    }

    public List<de.ellazo.shop.api.response.newsFeeds.NewsFeedItem> getTwitterNewsFeed() throws ApiException {
        return getNewsFeed("twitter", de.ellazo.shop.api.response.newsFeeds.TwitterItem::parse);
    }

    /**
     * The blog's RSS 2.0 feed: one BlogItem per item (title, description, link, enclosure or
     * media:thumbnail url, pubDate); an item whose date cannot be read is left out.
     */
    @lombok.SneakyThrows
    public List<de.ellazo.shop.api.response.newsFeeds.NewsFeedItem> getBlogNewsFeed() {
        final String url = BaseUrl.current() + "/restapi/news/blog";
        final String rss = loadContentFromUrl(url, "GET", null, null);
        final List<de.ellazo.shop.api.response.newsFeeds.NewsFeedItem> result = new ArrayList<>();
        try {
            final org.xmlpull.v1.XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(new java.io.StringReader(rss));
            java.util.Map<String, String> item = null;
            String tag = null;
            boolean isRss = false;
            for (int event = parser.getEventType(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == org.xmlpull.v1.XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    isRss |= "rss".equals(tag);
                    if ("item".equals(tag)) {
                        item = new java.util.HashMap<>();
                    } else if (item != null && ("enclosure".equals(tag) || "media:thumbnail".equals(tag) || "thumbnail".equals(tag))
                            && parser.getAttributeValue(null, "url") != null) {
                        item.put("image", parser.getAttributeValue(null, "url"));
                    }
                } else if (event == org.xmlpull.v1.XmlPullParser.TEXT && item != null && tag != null) {
                    final String text = item.containsKey(tag) ? item.get(tag) + parser.getText() : parser.getText();
                    item.put(tag, text);
                } else if (event == org.xmlpull.v1.XmlPullParser.END_TAG) {
                    if ("item".equals(parser.getName()) && item != null) {
                        try {
                            result.add(de.ellazo.shop.api.response.newsFeeds.BlogItem.create(value(item, "title"), value(item, "description"),
                                    value(item, "link"), value(item, "image"), value(item, "pubDate")));
                        } catch (final java.text.ParseException e) {
                            app.log.AppLogger.debug(e, "skipped blog item " + item.get("link"));
                        }
                        item = null;
                    }
                    tag = null;
                }
            }
            if (!isRss) {
                throw new ApiException(ApiException.STATUS_IO_ERROR, "Problem beim Kommunizieren mit Server!");
            }
        } catch (final org.xmlpull.v1.XmlPullParserException | java.io.IOException e) {
            throw new ApiException(ApiException.STATUS_IO_ERROR, "Problem beim Kommunizieren mit Server!", e);
        }
        return result;
    }

    private static String value(final java.util.Map<String, String> item, final String name) {
        return item.containsKey(name) ? item.get(name).trim() : "";
    }
}
