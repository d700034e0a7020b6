/*
 * Loads the blog news feed through the API client and hands a non-null list to the listener under
 * the feed name "blog". On a connection error it passes a fresh copy of itself to the hosting
 * activity's connection problem handler.
 */
package de.ellazo.shop.ui.fragments.news;

import android.app.Activity;
import android.content.Context;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.api.ApiClient;
import de.ellazo.shop.api.ApiException;
import de.ellazo.shop.api.ApiTask;
import de.ellazo.shop.api.response.newsFeeds.NewsFeedItem;
import de.ellazo.shop.api.task.news.SocialNetworkResponds;

import java.util.List;

public class BlogTask extends ApiTask<Void, List<NewsFeedItem>> {

    /**
     * Feed name given to the listener; NewsFragment compares against it to pick the blog list.
     */
    public static final String FEED_SERVICE_NAME = "blog";
    private SocialNetworkResponds listener;

    public BlogTask(Activity parent, SocialNetworkResponds listener) {
        super(parent);
        this.listener = listener;
    }

    /**
     * This constructor is used to recreate this task in case of connection error.
     *
     * @param task - BlogTask instance
     */
    public BlogTask(BlogTask task) {
        this(task.getParent(), task.listener);
    }

    @Override
    protected List<NewsFeedItem> backgroundRequest(ApiClient client) {
        return client.getBlogNewsFeed();
    }

    /**
     * The parent activity must implement ActivityCommunicator, or this cast fails.
     */
    @Override
    protected void onError(ApiException exception, Context activity) {
        ((ActivityCommunicator) getParent()).handleConnectionProblem(new BlogTask(this), null, exception,
                ActivityCommunicator.Priority.MEDIUM);
    }

    @Override
    protected void onPostExecute(List<NewsFeedItem> result) {
        // A null result never reaches the listener.
        if (result != null) {
            listener.onLoadFinished(FEED_SERVICE_NAME, result);
        }
    }
}
