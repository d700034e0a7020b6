/*
 * Holds the fields shared by every news feed item; all are final and set once in a constructor.
 * Subclasses pass their own service name to the protected constructor, while the public
 * no-argument constructor sets the service to "twitter", fixed text values and a null date, so
 * getLastUpdated can return null.
 */
package de.ellazo.shop.api.response.newsFeeds;

import java.util.Date;

/**
 * Item for any news feed service
 */
public class NewsFeedItem {
	/**
	 * Set by subclasses to "blog", "facebook" or "google_plus", or to "twitter" by the no-argument
	 * constructor.
	 */
	private final String feedServiceName;

	private final String title;
	private final String description;
	private final String sourceUrl;
	private final String previewImageUrl;
	private final Date   lastUpdated;

	protected NewsFeedItem(String feedServiceName, String title, String description, String sourceUrl, String previewImageUrl, Date lastUpdated) {
		this.feedServiceName = feedServiceName;
		this.title = title;
		this.description = description;
		this.sourceUrl = sourceUrl;
		this.previewImageUrl = previewImageUrl;
		this.lastUpdated = lastUpdated;
	}

	public NewsFeedItem() {
		feedServiceName = "twitter";

		title = "test";
		description = "test";
		sourceUrl = " ";
		previewImageUrl = "test";
		lastUpdated = null;
	}


	public String getFeedServiceName() {
		return feedServiceName;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getPreviewImageUrl() {
		return previewImageUrl;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}
}
