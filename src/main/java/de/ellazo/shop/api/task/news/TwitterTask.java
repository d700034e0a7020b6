/*
 * Loads the Twitter news feed through the ApiTask flow and reports the items to a
 * SocialNetworkResponds listener under FEED_SERVICE_NAME. Failures are passed to the parent
 * activity, which is cast to ActivityCommunicator, together with a new copy of this task.
 */
package de.ellazo.shop.api.task.news;

import android.app.Activity;
import android.content.Context;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.ActivityCommunicator.Priority;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiTask;
import de.ellazo.shop.api.response.newsFeeds.NewsFeedItem;

import java.util.List;

public class TwitterTask extends ApiTask<Void, List<NewsFeedItem>> {

	public static final String FEED_SERVICE_NAME = "twitter";

	private SocialNetworkResponds listener;

	/**
	 * Copies parent and listener into a fresh task, since an AsyncTask runs at most once.
	 */
	public TwitterTask(TwitterTask task){
		this(task.getParent(), task.listener);
	}

	public TwitterTask(Activity activity, SocialNetworkResponds listener) {
		super(activity);
		this.listener = listener;
	}

    @Override
    protected List<NewsFeedItem> backgroundRequest(ApiClient api) throws ApiException {
        return api.getTwitterNewsFeed();
    }

    /**
     * The cast fails at runtime if the parent activity does not implement ActivityCommunicator.
     */
    @Override
    protected void onError(ApiException error, Context context) {
	    ((ActivityCommunicator)getParent()).handleConnectionProblem(
        new TwitterTask(this), null, error, ActivityCommunicator.Priority.MEDIUM);
    }

    @Override
    protected void onPostExecute(List<NewsFeedItem> response) {
	    // Only a non-null response reaches the listener.
	    if (response != null) {
		    listener.onLoadFinished(FEED_SERVICE_NAME, response);
	    } 
    }
}
