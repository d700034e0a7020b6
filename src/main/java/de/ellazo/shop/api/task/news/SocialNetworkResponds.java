package de.ellazo.shop.api.task.news;

import de.ellazo.shop.api.response.newsFeeds.NewsFeedItem;

import java.util.List;

/**
 * Shared feed callback. service is the calling task's FEED_SERVICE_NAME, for example "twitter".
 */
public interface SocialNetworkResponds {

	/** This call back can be implemented by several classes for several network services.
	 * @param service Name of the feed service
	 * @param items Loaded feed items
	 */
	void onLoadFinished(String service, List<NewsFeedItem> items);

}
