/*
 * Turns one Facebook post JSON object into a news feed item, using its message both as title and
 * as description.
 */
package de.ellazo.shop.api.response.newsFeeds;

import android.text.Html;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class FacebookItem extends NewsFeedItem {
	public static final String SERVICE_NAME = "facebook";

	/**
	 * The pattern has no zone field, so the parser's default time zone decides the instant; a
	 * missing updated key gives an empty text and a ParseException.
	 */
	private static SimpleDateFormat timestampParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

	protected FacebookItem(String title, String description, String sourceUrl, String previewImageUrl, Date lastUpdated) {
		super(SERVICE_NAME, title, description, sourceUrl, previewImageUrl, lastUpdated);
	}

	public static FacebookItem parse(JSONObject jsonObject) throws ParseException {
		// poster name, parsed but not used
		Html.fromHtml(jsonObject.optString("from")).toString();

		// source url
		String link = jsonObject.optString("link");

		Date lastUpdated = timestampParser.parse(jsonObject.optString("updated"));
		String message = jsonObject.optString("message");
		// Percent escapes in the picture URL are decoded; a missing picture key gives an empty
		// URL.
		String decodedPictureURL = URLDecoder.decode(jsonObject.optString("picture"));
		return new FacebookItem(message, message, link, decodedPictureURL, lastUpdated);
	}
}
