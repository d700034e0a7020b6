/*
 * Generic ApiTask whose request and result handling come from a Delegate: backgroundRequest
 * forwards the ApiClient to delegate.background, and onPostExecute hands the result to
 * delegate.callback. An ApiException is only logged, and no further attempt is started.
 */
package de.ellazo.shop.api.task;

import android.app.Activity;
import android.content.Context;

import app.log.AppLogger;

import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiTask;

import org.json.JSONObject;

public class BackendTask<T extends JSONObject> extends ApiTask<Void, T> {

	/**
	 * Supplies the request to run and the code that consumes its result.
	 */
	public interface Delegate<T extends JSONObject> {
		T background(final ApiClient client) throws ApiException;
		void callback(final T collection);
	}

	private final Delegate<T> delegate;

	public BackendTask(Activity parent, Delegate<T> delegate) {
		super(parent);
		this.delegate = delegate;
	}

	@Override
	protected T backgroundRequest(ApiClient client) throws ApiException {
		return delegate.background(client);
	}

	@Override
	protected void onError(ApiException exception, Context baseContex) {
		AppLogger.e("onError", exception);
	}

	@Override
	protected void onPostExecute(T collection) {
		delegate.callback(collection);
	}
}
