/*
 * Wraps a category's JSON and parses its children lazily into CategoryChild objects, which are
 * cached. setChildren writes a new children array into the underlying JSON and drops the cache, so
 * the next getChildren call parses the new array and the updated flag reports the change.
 */
package de.ellazo.shop.api.response;

import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements a Category that contains a list of children.
 */
public class Category {

    private final JSONObject json;

    private final String categoryId;
    private final String name;

    private List<CategoryChild> children;
    private boolean areChildrenUpdated = false;

    private JSONArray subGenreConsolidated;

    /**
     * With a null json the id and name become the literal text "null", and the children stay
     * empty.
     */
    private Category(JSONObject json) {
        this.json = json;
        if (null != json) {
            categoryId = json.optString("categoryId");
            name = json.optString("Name");
        }
        else {
            categoryId = "null";
            name = "null";
        }
        this.children = null;

    }

    public static Category parse(JSONObject json) {
        return new Category(json);
    }

    public String getCategoryId(){
        return categoryId;
    }

    public String getName() {
        return name;
    }

    /**
     * Parses once and then returns the same cached list until setChildren drops it. A missing
     * "children" array gives an empty list and clears the updated flag.
     */
    public List<CategoryChild> getChildren() {
        if (null == children) {
            children = new ArrayList<>();
            if (null != json) {
                JSONArray childrenJson = json.optJSONArray("children");
                if (null != childrenJson) {
                    int num = childrenJson.length();
                    for (int i = 0; i < num; i++) {
                        CategoryChild child = CategoryChild.parse(childrenJson.optJSONObject(i));
                        children.add(child);
                    }
                }
                else
                    areChildrenUpdated = false;
            }
        }
        return children;
    }

    /**
     * Has no effect when the category was built from null json. The old cached list is cleared in
     * place, so a list a caller got earlier from getChildren also becomes empty.
     */
    public void setChildren(JSONArray children) {
        try {
            if (null != json) {
                json.put("children", children);
                if (null != this.children)
                    this.children.clear();
                this.children = null;
                areChildrenUpdated = true;
            }
        } catch (JSONException e) {
            AppLogger.log(e, "setChildren");
        }
    }

    public boolean areChildrenUpdated() {
        return areChildrenUpdated;
    }

    public JSONArray getSubGenreConsolidated() {
        return subGenreConsolidated;
    }

    public void setSubGenreConsolidated(JSONArray subGenreConsolidated) {
        this.subGenreConsolidated = subGenreConsolidated;
    }
}
