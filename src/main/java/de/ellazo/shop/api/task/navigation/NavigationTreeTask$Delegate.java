package de.ellazo.shop.api.task.navigation;

import de.ellazo.shop.api.ApiException;

import org.json.JSONObject;

/**
 * Receives the loaded tree, or the ApiException when loading failed.
 */
public interface NavigationTreeTask$Delegate {
	public void receivedNavigationTree(JSONObject tree);

	public void failedToLoad(ApiException error);
}
