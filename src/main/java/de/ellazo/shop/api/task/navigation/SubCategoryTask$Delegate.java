package de.ellazo.shop.api.task.navigation;

import org.json.JSONArray;

/**
 * Receives the children of the requested category as raw JSON.
 */
public interface SubCategoryTask$Delegate {
	public void didReceiveChildren(JSONArray children);
}
