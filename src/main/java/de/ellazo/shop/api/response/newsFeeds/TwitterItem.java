package de.ellazo.shop.api.response.newsFeeds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class TwitterItem extends NewsFeedItem {
	public static final String SERVICE_NAME = "twitter";

	/**
	 * Twitter's created_at, e.g. "Thu May 01 10:00:00 +0000 2014"; day and month names are English.
	 */
	private static SimpleDateFormat timestampParser = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

	protected TwitterItem(String title, String description, String sourceUrl, String previewImageUrl, Date lastUpdated) {
		super(SERVICE_NAME, title, description, sourceUrl, previewImageUrl, lastUpdated);
	}

	/**
	 * The tweet's text serves as both title and description. A missing or unparseable "created_at"
	 * throws ParseException.
	 */
	public static TwitterItem parse(JSONObject jsonObject) throws ParseException {
		Date lastUpdated;
		// SimpleDateFormat keeps parse state in the instance and is not thread-safe. The shared
		// parser is locked so that parses on different threads can't corrupt each other.
		synchronized (timestampParser) {
			lastUpdated = timestampParser.parse(jsonObject.optString("created_at"));
		}
		String text = jsonObject.optString("text");
		// A missing "url" or "image" becomes an empty string, never null.
		return new TwitterItem(text, text, jsonObject.optString("url"), jsonObject.optString("image"), lastUpdated);
	}
}
