package de.ellazo.shop.inc.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the last JSON array received under its cache tag, so that it can be handed on again while
 * offline (postCachedResponse).
 */
public abstract class IHttpCacheResponseHandler extends JsonHttpResponseHandler {

	private final SharedPreferences cache;
	private final String cacheTag;

	public IHttpCacheResponseHandler(Context context, String cacheTag) {
		// All handlers share one preferences file. Cache tags must differ, or handlers overwrite
		// each other's entries.
		this.cache = context.getSharedPreferences("IHttpCache", Context.MODE_PRIVATE);
		this.cacheTag = cacheTag;
	}

	public abstract void didReceivedJSONArray(int statusCode, Header[] headers, JSONArray json);

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		// The response is stored before it is handed on, so it stays cached even if
		// didReceivedJSONArray throws. apply() writes in the background.
		cache.edit().putString(cacheTag, response.toString()).apply();
		didReceivedJSONArray(statusCode, headers, response);
	}

	/** Hands the cached array, if any, to didReceivedJSONArray. */
	public void postCachedResponse() {
		String cached = cache.getString(cacheTag, null);
		if (cached != null) {
			try {
				// A cached replay reports status 200 and null headers, so implementations must not
				// rely on headers.
				didReceivedJSONArray(HttpStatus.SC_OK, null, new JSONArray(cached));
			} catch (JSONException e) {
				// An unparseable entry is dropped so later calls don't fail on it again. Nothing
				// is delivered this time.
				cache.edit().remove(cacheTag).apply();
			}
		}
	}
}
