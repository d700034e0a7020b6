/*
 * Gives named read access to a category or search response held as a JSONObject, mostly through
 * opt* calls. Beyond plain accessors, it finds filter entries by their "type" and reshapes them.
 * mGenreAndSubGenre groups "genre/sub" values by genre into a SubGenreWrapper, and getFilter and
 * getRangeFilter index the filters by type in sorted maps. All methods read the same shared json
 * field and leave it unchanged.
 */
package de.ellazo.shop.api.response;

import app.log.AppLogger;

import de.ellazo.shop.ui.adapter.category.SubGenreWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps {@see JSONObject} with named accessors.
 */
public class ContentWrapper {

    private JSONObject json;

    public ContentWrapper(JSONObject json) {
        this.json = json;
    }

    /**
     * If the string is not valid JSON, the exception is logged and json stays null.
     */
    public ContentWrapper(String strJson) {
        try {
            this.json = new JSONObject(strJson);
        }
        catch (Exception e) {
            AppLogger.log(e, "ContentWrapper");
        }
    }

    /** properties **/
    public String categoryId() {
        return json.optString("categoryId");
    }
    public String name() {
        return json.optString("Name");
    }

    public String parentCategoryId() {
        return json.optJSONObject("parent").optString("categoryId");
    }

    /**
     * A missing "children" key gives an empty array, but a key whose value is not an array gives
     * null from optJSONArray.
     */
    public JSONArray aChildren() {
        if (json.has("children")) {
            return json.optJSONArray("children");
        }else {
            return new JSONArray();
        }
    }
    public int count() {
        return json.optInt("count", 0);
    }
    public int deliveredCount() {
        return json.optInt("deliveredCount", 0);
    }
    public int startIndex() {
        return json.optInt("startIndex", 0);
    }

    public JSONArray aFilters() {
        return json.optJSONArray("filters");
    }

    /** object **/

    public JSONObject parent() {
        return json.optJSONObject("parent");
    }

    public JSONArray aRangeFilters() {
        return json.optJSONArray("rangeFilters");
    }

    public JSONArray aStyles() {
        return json.optJSONArray("styles");
    }

    public List<StyleWrapper> lsStyles() {
        List<StyleWrapper> tmp = new ArrayList<>();
        JSONArray arr = aStyles();
        for (int i=0; i < arr.length(); i++) {
            final JSONObject json = arr.optJSONObject(i);
            tmp.add(new StyleWrapper(json));
        }
        return tmp;
    }

    public String toString() {
        return json.toString();
    }

    /** logic **/

    public boolean isSearchWrapper() {
        if (aGenreAndSubGenre() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the filterValues of the first filter whose type is "subGenreConsolidated", ignoring
     * case, or null if there is none.
     */
    public JSONArray aSubGenre() {
        JSONArray ret = null;

        JSONArray filters = aFilters();
        for (int i = 0; i < filters.length(); i++) {
            JSONObject opt = filters.optJSONObject(i);
            if (opt != null) {
                final String type = opt.optString("type");
                if (type.equalsIgnoreCase("subGenreConsolidated")) {
                    ret = opt.optJSONArray("filterValues");
                    break;
                }
            }
        }
        return ret;
    }

    public JSONArray aGenreAndSubGenre() {
        JSONArray ret = null;

        JSONArray filters = aFilters();
        for (int i = 0; i < filters.length(); i++) {
            JSONObject opt = filters.optJSONObject(i);
            if (opt != null) {
                final String type = opt.optString("type");
                if (type.equalsIgnoreCase("genreAndSubGenre")) {
                    ret = opt.optJSONArray("filterValues");
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Groups the entries by the text before the first '/'. For example, "Rock/Indie", "Rock/Punk"
     * and "Jazz/Bebop" give Rock with two objects and Jazz with one, each list in input order.
     * Returns null when no genreAndSubGenre filter exists.
     */
    public SubGenreWrapper mGenreAndSubGenre() {
        HashMap<String, List<JSONObject>> mGenreAndSubGenre = new HashMap<>();

        JSONArray jsonarrGenreAndSub = aGenreAndSubGenre();
        if (jsonarrGenreAndSub == null) return null;
        for (int i = 0; i < jsonarrGenreAndSub.length(); i++) {
            JSONObject jsongenreAndSubGenre = jsonarrGenreAndSub.optJSONObject(i);
            final String value = jsongenreAndSubGenre.optString("value");
            List<String> genreAndSubGenre = Arrays.asList(value.split("/"));

            final JSONObject jsonSubGenre = jsonSubGenre(jsongenreAndSubGenre, genreAndSubGenre);
            final String key = genreAndSubGenre.get(0);
            if (!mGenreAndSubGenre.containsKey(key)) {
                mGenreAndSubGenre.put(key, new ArrayList<JSONObject>());
            }
            List<JSONObject> mSublist = mGenreAndSubGenre.get(key);
            mSublist.add(jsonSubGenre);
        }

        return new SubGenreWrapper(mGenreAndSubGenre);
    }

    /**
     * Builds a new object with "filter" holding the full value, "value" holding the second segment
     * and "occurrence". For "Rock/Indie" with occurrence 5 this gives filter "Rock/Indie", value
     * "Indie", occurrence 5.
     */
    private JSONObject jsonSubGenre(JSONObject jsongenreAndSubGenre, List<String> genreAndSubGenre) {
        final String filter = jsongenreAndSubGenre.optString("value");

        final String value = genreAndSubGenre.get(1);
        final int occurrence = jsongenreAndSubGenre.optInt("occurrence");

        JSONObject ret = new JSONObject();
        try {
            ret.putOpt("filter", filter);
            ret.putOpt("value", value);
            ret.putOpt("occurrence", occurrence);
        } catch (Exception e) {
            AppLogger.log(e, "jsonSubGenre");
        }
        return ret;
    }

    public String toJsonString() {
        return json.toString();
    }

    /**
     * TreeMap keeps the types in sorted order. If two filters share a type, the later one replaces
     * the earlier.
     */
    public Map<String, JSONArray> getFilter() {
        Map<String, JSONArray> tree = new TreeMap<>();
        final JSONArray jsonarrfilters = aFilters();
        for (int i = 0; i < jsonarrfilters.length(); i++) {
            JSONObject jsonfilter = jsonarrfilters.optJSONObject(i);
            tree.put(jsonfilter.optString("type"), jsonfilter.optJSONArray("filterValues"));
        }
        return tree;
    }

    /**
     * Maps each type to the whole range-filter object rather than to its values; a duplicate type
     * also keeps only the last entry.
     */
    public Map<String, JSONObject> getRangeFilter() {
        Map<String, JSONObject> tree = new TreeMap<>();
        final JSONArray jsonarrfilters = aRangeFilters();
        for (int i = 0; i < jsonarrfilters.length(); i++) {
            JSONObject jsonfilter = jsonarrfilters.optJSONObject(i);
            tree.put(jsonfilter.optString("type"), jsonfilter);
        }
        return tree;
    }

    /**
     * Uses categoryId when that key exists, even if its value is empty, and otherwise searchTerm.
     * This gives a key for both category and search responses.
     */
    public String unique() {
        if (json.has("categoryId")) {
            return json.optString("categoryId");
        }else {
            return json.optString("searchTerm");
        }
    }

    public boolean containsCategories() {
        return aChildren().length() > 0;
    }

    public boolean containsFilters() {
        return aFilters().length() > 0 || aRangeFilters().length() > 0;
    }
}
