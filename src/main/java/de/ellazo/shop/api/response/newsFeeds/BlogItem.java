/*
 * Builds a blog news feed item: title and description are turned from HTML into plain text, and
 * the published text is parsed into a Date before the base item is created.
 */
package de.ellazo.shop.api.response.newsFeeds;

import android.text.Html;

import app.log.AppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BlogItem extends NewsFeedItem {

	public static final String SERVICE_NAME = "blog";

	/**
	 * Locale.US keeps English day and month names; create throws ParseException when published
	 * does not match this pattern.
	 */
	private static SimpleDateFormat timestampParser = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

	protected BlogItem(String title, String description, String sourceUrl, String previewImageUrl, Date lastUpdated) {
		super(SERVICE_NAME, title, description, sourceUrl, previewImageUrl, lastUpdated);
	}

	public static NewsFeedItem create(String title, String description, String link, String imageUrl, String published) throws ParseException {
		AppLogger.debug("create Title: " + title + " Desc: " + description + " Link: " + link);
		return new BlogItem(Html.fromHtml(title).toString(), Html.fromHtml(description).toString(), link, imageUrl, timestampParser.parse(published));
	}

}
