/*
 * Fetches one style by its id through the ApiTask flow: backgroundRequest runs the API call off
 * the main thread, and onPostExecute hands the resulting Style to the Delegate.
 */
package de.ellazo.shop.api.task;

import android.app.Activity;
import android.content.Context;

import app.log.AppLogger;

import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiTask;
import de.ellazo.shop.api.response.Style;

public class StyleDetailsTask extends ApiTask<Void, Style> {

	private final StyleDetailsTask.Delegate delegate;
	private final String style_id;

	public StyleDetailsTask(Activity activity, String style_id, StyleDetailsTask.Delegate delegate) {
		super(activity);
		this.style_id = style_id;
		this.delegate = delegate;
	}

	@Override
	protected Style backgroundRequest(ApiClient api) throws ApiException {
		return api.getStyle(style_id);
	}

	/**
	 * Errors are only logged here, and this method sends no failure callback to the delegate.
	 */
	@Override
	protected void onError(ApiException error, Context context) {
		AppLogger.error("onError", error);
	}

	@Override
	protected void onPostExecute(Style style) {
		delegate.callback(style);
	}

	public interface Delegate {
		abstract void callback(Style style);
	}
}
