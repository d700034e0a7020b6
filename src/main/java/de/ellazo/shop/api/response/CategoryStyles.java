/*
 * Holds a read-only snapshot of one category's styles response: id, name, the three counters and
 * the parsed Style list. parse is strict, so any missing or mistyped key among these throws
 * JSONException and no partial object is returned. The counters are copied as they are, with no
 * check of how they relate to each other or to the size of the list.
 */
package de.ellazo.shop.api.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryStyles {

    private static final String PROPERTY_ID = "categoryId";
    private static final String PROPERTY_NAME = "Name";
    private static final String PROPERTY_COUNT = "count";
    private static final String PROPERTY_DELIVERED_COUNT = "deliveredCount";
    private static final String PROPERTY_START_INDEX = "startIndex";
    private static final String PROPERTY_STYLES = "styles";

    private final String categoryId;
    private final String name;
    private final int count;
    private final int deliveredCount;
    private final int startIndex;
    private final List<Style> styles;

    private CategoryStyles(String categoryId, String name, int count, int  deliveredCount, int startIndex, List<Style> styles) {
        this.categoryId = categoryId;
        this.name = name;
        this.count = count;
        this.deliveredCount = deliveredCount;
        this.startIndex = startIndex;
        this.styles = styles;
    }

    /**
     * Every getter used here throws on a missing key, so the response must carry all six
     * properties.
     */
    public static CategoryStyles parse(JSONObject json) throws JSONException {
        String categoryId = json.getString(PROPERTY_ID);
        String name = json.getString(PROPERTY_NAME);
        int count  = json.getInt(PROPERTY_COUNT);
        int deliveredCount  = json.getInt(PROPERTY_DELIVERED_COUNT);
        int startIndex  = json.getInt(PROPERTY_START_INDEX);

        JSONArray stylesJSON = json.getJSONArray(PROPERTY_STYLES);
        List<Style> styles = new ArrayList<>();
        // Keeps the order of the array. A style entry that is not a JSON object throws at
        // getJSONObject.
        for (int i=0; i<stylesJSON.length(); ++i) {
            JSONObject styleJson = stylesJSON.getJSONObject(i);
            styles.add(Style.parse(styleJson));
        }

        CategoryStyles categoryStyles = new CategoryStyles(categoryId, name, count, deliveredCount, startIndex, styles);
        return categoryStyles;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getDeliveredCount() {
        return deliveredCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public List<Style> getStyles() {
        // Returns the internal list itself, so changes made by a caller show up in this object.
        return styles;
    }
}
