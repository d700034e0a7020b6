/*
 * Builds a news feed item from a Google+ activity JSON object. The date comes from updated, else
 * from published; the link comes from url; title and description come from the activity and, where
 * those are empty, from its attachments. Attachments are scanned in order, and each one with an
 * image or a non-empty thumbnail list sets the thumbnail URL, so the last such attachment decides
 * it.
 */
package de.ellazo.shop.api.response.newsFeeds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlusItem extends NewsFeedItem {
	public static final String SERVICE_NAME = "google_plus";

	/**
	 * The quoted 'Z' is matched as a literal, not as a zone, so the parser's time zone is set to UTC.
	 */
	private static SimpleDateFormat timestampParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	static {
		timestampParser.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public GooglePlusItem(String title, String description, String sourceUrl, String previewImageUrl, Date lastUpdated) {
		super(SERVICE_NAME, title, description, sourceUrl, previewImageUrl, lastUpdated);
	}

	public static GooglePlusItem parse(JSONObject jsonObject) throws ParseException, JSONException {

		String titleString = jsonObject.optString("title");
		Date updateDate;

		// If updated does not parse, published is tried; if that fails too, the ParseException
		// leaves parse.
		try {
			updateDate = timestampParser.parse(jsonObject.optString("updated"));
		} catch (ParseException e) {
			updateDate = timestampParser.parse(jsonObject.optString("published"));
		}

		String descriptionString;
		String linkString;
		String thumbnailUrl = "";
		String content;

		linkString = jsonObject.optString("url");

		JSONObject jsonObject2 = jsonObject.optJSONObject("object");
		// The object key must hold a JSON object, and it must contain an attachments array or
		// getJSONArray throws JSONException.
		content = jsonObject2.optString("content");

		JSONArray jsonArray = jsonObject2.getJSONArray("attachments");

		for (int i = 0, len = jsonArray.length(); i < len; ++i) {
			JSONObject tmp = jsonArray.getJSONObject(i);

			// isNull is true both for a missing key and for a JSON null.
			if (!tmp.isNull("image")) {
				if ("".equals(titleString)) {
					titleString = tmp.optString("displayName");
				}

				if ("".equals(content)) {
					content = tmp.optString("content");
				}

				thumbnailUrl = tmp.optJSONObject("image").optString("url");

			} else if (!tmp.isNull("thumbnails")) {
				// An empty thumbnails list skips the attachment entirely.
				if (tmp.getJSONArray("thumbnails").length() > 0) {

					if ("".equals(titleString)) {
						titleString = tmp.optString("displayName");
					}

					if ("".equals(content)) {
						content = tmp.optString("content");
					}

					if ("".equals(content)) {
						content = tmp.getJSONArray("thumbnails").getJSONObject(0).optString("description");
					}

					thumbnailUrl = tmp.getJSONArray("thumbnails").getJSONObject(0).optJSONObject("image").optString("url");
				}
			}
		}

		descriptionString = content;

		return new GooglePlusItem(titleString, descriptionString, linkString, thumbnailUrl, updateDate);
	}
}
