/*
 * Loads the Google+ news feed through the ApiTask flow and reports the items to a
 * SocialNetworkResponds listener under FEED_SERVICE_NAME. On an ApiException, a copy of this task
 * goes to the parent activity, which is cast to ActivityCommunicator, with medium priority.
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

public class GoogleTask extends ApiTask<Void, List<NewsFeedItem>> {

	public static final String FEED_SERVICE_NAME = "google";

	private SocialNetworkResponds listener;

	/**
	 * Builds a new task with the same parent and listener, because a used AsyncTask cannot be
	 * executed again.
	 */
	public GoogleTask(GoogleTask task){
		this(task.getParent(), task.listener);
	}

    public GoogleTask(Activity activity, SocialNetworkResponds listener) {
        super(activity);
	    this.listener = listener;
    }

    @Override
    protected List<NewsFeedItem> backgroundRequest(ApiClient api) throws ApiException {
        return api.getGooglePlusNewsFeed();
    }

    /**
     * No logging here; the error and the new task go straight to the parent activity's handler.
     */
    @Override
    protected void onError(ApiException error, Context context) {
        ((ActivityCommunicator)getParent()).handleConnectionProblem(
                new GoogleTask(this), null, error, ActivityCommunicator.Priority.MEDIUM);
    }

    @Override
    protected void onPostExecute(List<NewsFeedItem> response) {
	    // The listener is skipped when the response is null.
	    if (response != null) {
		    listener.onLoadFinished(FEED_SERVICE_NAME, response);
	    }
    }
}
