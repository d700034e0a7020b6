/*
 * Holds one catalog page received as JSON: its name, page number, thumbnail, score, product
 * numbers and ids, and reception time. parse reads the nested "metadata" object and the top-level
 * fields and keeps the source object. toJSON rebuilds the same shape from the current fields,
 * using the same key constants, so what it writes can be read back by parse. Because productIds
 * and timestamp have setters, toJSON can differ from json(), which always returns the object as it
 * was received.
 */
package de.ellazo.shop.api.response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogPage {

    private static final String METADATA = "metadata";
    private static final String THUMBNAIL_URL = "thumbnail_url";
    private static final String SCORE = "score";
    private static final String CATALOG_NAME = "catalogName";
    private static final String CATALOG_PAGE_NUMBER = "catalogPageNumber";
    private static final String TIMESTAMP = "SPSA_reception_timestamp";
    private static final String PRODUCT_ORDER_NUMBERS = "productOrderNumbers";
    private static final String PRODUCT_IDS = "productIds";

    private final String name;
    private final String pageNumber;
    private final String thumbNailUrl;
    private final List<String> productOrderNumbers;
    private final double score;
    private Date timestamp;
    private List<String> productIds;
    private JSONObject json;

    private CatalogPage(String name, String pageNumber, List<String> productOrderNumbers,
            String thumbNailUrl, double score, Date timestamp, List<String> productIds) {
        this.name = name;
        this.pageNumber = pageNumber;
        this.productOrderNumbers = productOrderNumbers;

        this.thumbNailUrl = thumbNailUrl;
        this.score = score;
        this.timestamp = timestamp;
        this.productIds = productIds;
    }

    /**
     * Fails with JSONException if any of these is missing: metadata, catalog name, page number,
     * thumbnail, score or the order-number array. The timestamp and product ids are optional.
     */
    public static CatalogPage parse(JSONObject obj) throws JSONException {
        JSONObject metadataObj = obj.getJSONObject(METADATA);
        String catalogName = metadataObj.getString(CATALOG_NAME);
        String catalogPageNumber = metadataObj.getString(CATALOG_PAGE_NUMBER);
        String thumbNailUrl = obj.getString(THUMBNAIL_URL);
        double score = obj.getDouble(SCORE);

        JSONArray orderNumbers = metadataObj.getJSONArray(PRODUCT_ORDER_NUMBERS);
        List<String> numbers = new ArrayList<>(orderNumbers.length());
        for (int i = 0; i < orderNumbers.length(); i++)
            numbers.add(orderNumbers.getString(i));

        // A missing timestamp becomes 0, which is the epoch, not null, so getTimestamp() still
        // returns a Date.
        Date timestamp = new Date(metadataObj.optLong(TIMESTAMP, 0));

        // Stays an empty list when "productIds" is absent, so callers never get null from parse.
        List<String> productIds = new ArrayList<>();
        JSONArray productIdsJSON = metadataObj.optJSONArray(PRODUCT_IDS);
        if (null != productIdsJSON) {
            int arrayLength = productIdsJSON.length();
            for (int i = 0; i < arrayLength; i++) {
                productIds.add(productIdsJSON.getString(i));
            }
        }
        CatalogPage page =
                new CatalogPage(catalogName, catalogPageNumber, numbers, thumbNailUrl, score,
                        timestamp, productIds);
        // Kept so that json() can return the exact received payload, including keys this class
        // does not model.
        page.json = obj;
        return page;
    }

    public String getName() {
        return name;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public double getScore() {
        return score;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date date) {
        this.timestamp = date;
    }

    public List<String> getProductOrderNumbers() {
        return productOrderNumbers;
    }

    /**
     * Builds a new object from the current field values, so changes made through setProductIds or
     * setTimestamp appear here. The timestamp is written as epoch milliseconds under metadata, the
     * same place parse reads it from.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject metadata = new JSONObject();
        metadata.put(CATALOG_NAME, getName());
        metadata.put(CATALOG_PAGE_NUMBER, getPageNumber());
        metadata.put(PRODUCT_ORDER_NUMBERS, new JSONArray(getProductOrderNumbers()));
        metadata.put(PRODUCT_IDS, new JSONArray(getProductIds()));
        metadata.put(TIMESTAMP, getTimestamp().getTime());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(METADATA, metadata);
        jsonObject.put(THUMBNAIL_URL, getThumbNailUrl());
        jsonObject.put(SCORE, getScore());
        return jsonObject;
    }

    @Override
    public String toString() {
        String result;
        // A serialization failure gives a fixed message instead of an exception, so toString can
        // be used safely in logging.
        try {
            result = toJSON().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = "error extracting JSON";
        }
        return result;
    }

    /**
     * Returns the original parsed object, not the state rebuilt by toJSON.
     */
    public String json() {
        return json.toString();
    }
}
