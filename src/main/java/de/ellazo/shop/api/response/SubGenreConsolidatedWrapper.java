/*
 * Wraps one sub-genre JSON entry. Its name comes from "value" and its count from "occurrence" on
 * each call, and it carries a selection flag that starts false.
 */
package de.ellazo.shop.api.response;

import org.json.JSONObject;

public class SubGenreConsolidatedWrapper {

	private boolean selected = false;
    private JSONObject json;

    public SubGenreConsolidatedWrapper(JSONObject json)
    {
        this.json = json;
        this.selected = false;
    }

    public String name()
    {
        return this.json.optString("value");
    }


    public Integer occurrence()
    {
        // optInt gives 0 when "occurrence" is missing or not a number, so strOccurrence then shows
        // "0".
        return this.json.optInt("occurrence");
    }

    public String strOccurrence()
    {
        return String.format("%d", this.occurrence());
    }

    public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
