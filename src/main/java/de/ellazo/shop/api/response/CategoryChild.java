/*
 * Wraps one child category's JSON and reads its id, name and occurrence from it on each call, with
 * an empty string for a missing key. The selected state lives only in this object and is never
 * written back to the JSON.
 */
package de.ellazo.shop.api.response;

import org.json.JSONObject;

/**
 * Combines the raw data of a category child with its selected state.
 */
public class CategoryChild {

    private final JSONObject json;

    private boolean isSelected = false;

    public CategoryChild(JSONObject json) {
        this.json = json;
    }

    public static CategoryChild parse(JSONObject json) {
        return new CategoryChild(json);
    }

    public String getCategoryId() {
        return json.optString("categoryId");
    }

    public String getName() {
        return json.optString("Name");
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getOccurrence() {
        return json.optString("occurrence");
    }

}
