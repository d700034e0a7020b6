/*
 * Offers three loaders, each of which wraps one ApiClient request in a new BackendTask, starts it
 * at once and passes the resulting JSONObject to the caller's Delegate. The arguments are captured
 * as final values by the anonymous task delegate, and no state is kept between calls. Errors are
 * handled by BackendTask, which only logs them.
 */
package de.ellazo.shop.api.task;

import android.app.Activity;

import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BackendData {

	/**
	 * Receives the response object of one load.
	 */
	public interface Delegate {
		void callback(JSONObject value);
	}

	public void loadCategoryCollection(Activity parent, final String categoryId, final Map<String, String> params, final Delegate delegate) {
		new BackendTask<JSONObject>(parent, new BackendTask.Delegate<JSONObject>() {
			@Override
			public JSONObject background(ApiClient client) throws ApiException {
				return client.loadCategoryCollection(categoryId, params);
			}

			@Override
			public void callback(JSONObject value) {
				delegate.callback(value);
			}
		}
		).execute();
	}


	public void loadCollectionBySearchTerm(Activity parent, final String searchTerm, final Map<String, String> params, final Delegate delegate) {
		new BackendTask<JSONObject>(parent, new BackendTask.Delegate<JSONObject>() {
			@Override
			public JSONObject background(ApiClient client) throws ApiException {
				return client.getCategoryStylesFromSearch(searchTerm, params);
			}

			@Override
			public void callback(JSONObject value) {
				delegate.callback(value);
			}
		}
		).execute();
	}

	public void loadFromKooabaResult(Activity parent, final List<String> productOrderNumbers, final Delegate delegate) {

		new BackendTask<JSONObject>(parent, new BackendTask.Delegate<JSONObject>() {

			@Override
			public JSONObject background(ApiClient client) {
				// The order numbers go out as a catalogue request body with page id "1"; this call
				// declares no ApiException.
				return client.getCatalogeCollection(new PostBodyForCatalogePage(productOrderNumbers));
			}

			@Override
			public void callback(JSONObject value) {
				delegate.callback(value);
			}
		}).execute();
	}

}
