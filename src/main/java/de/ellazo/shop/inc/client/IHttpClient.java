package de.ellazo.shop.inc.client;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.entity.StringEntity;

/**
 * Posts JSON bodies to the club servers and hands the answers to a response handler.
 */
public class IHttpClient {

	protected final Context context;
	private final AsyncHttpClient client = new AsyncHttpClient();

	public IHttpClient(Context context) {
		this.context = context;
	}

	public void cancelRequests(boolean mayInterruptIfRunning) {
		// Cancels this client's requests that were started with this context.
		client.cancelRequests(context, mayInterruptIfRunning);
	}

	public void postUrl(String url, String json, JsonHttpResponseHandler handler) {
		// The body is encoded as UTF-8 and sent with content type application/json.
		client.post(context, url, new StringEntity(json, "UTF-8"), "application/json", handler);
	}
}
