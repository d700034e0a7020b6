/*
 * Loads the Facebook news feed through the ApiTask flow and passes the items to a
 * SocialNetworkResponds listener, tagged with FEED_SERVICE_NAME. On an ApiException, the parent
 * activity must implement ActivityCommunicator and receives a fresh copy of this task through
 * handleConnectionProblem.
 */
package de.ellazo.shop.api.task.news;

import android.app.Activity;
import android.content.Context;

import app.log.AppLogger;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.ActivityCommunicator.Priority;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiTask;
import de.ellazo.shop.api.response.newsFeeds.NewsFeedItem;

import java.util.List;

public class FacebookTask extends ApiTask<Void, List<NewsFeedItem>> {

	/**
	 * Passed to the listener so that one shared implementation can tell which network the items
	 * came from.
	 */
	public static final String FEED_SERVICE_NAME = "facebook";

	private SocialNetworkResponds listener;

	/**
	 * Copy constructor: an AsyncTask instance can execute only once, so handing the request on
	 * needs a new task with the same parent and listener.
	 */
	public FacebookTask(FacebookTask task){
		this(task.getParent(), task.listener);
	}

	public FacebookTask(Activity activity, SocialNetworkResponds listener) {
		super(activity);
		this.listener = listener;
	}

	@Override
	protected List<NewsFeedItem> backgroundRequest(ApiClient api) throws ApiException {
		return api.getFacebookNewsFeed();
	}

	@Override
	protected void onError(ApiException error, Context context) {
		AppLogger.error("onError", error);
        ((ActivityCommunicator)getParent()).handleConnectionProblem(
                new FacebookTask(this), null, error, ActivityCommunicator.Priority.MEDIUM);
	}

	@Override
	protected void onPostExecute(List<NewsFeedItem> response) {
		// A null response produces no callback, so the listener hears nothing in that case.
		if (response != null) {
			listener.onLoadFinished(FEED_SERVICE_NAME, response);
		}
	}
}
