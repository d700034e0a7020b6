package com.ralnevan.richnotif;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A rich notification of the inbox, as the push server sends it and the notifs table keeps it
 * (mid, subject, content as HTML, date, actionType PHN/WEB/CST with actionData and actionLabel,
 * ruleLat/ruleLon, expirationDate); whether it was read is kept by NotificationStore.
 */
public final class RichNotification {
	String id;
	String title;
	String content;
	String date;
	String actionType;
	String actionData;
	String actionLabel;
	String latitude;
	String longitude;
	String expirationDate;
	boolean read;

	public boolean isRead() {
		return read;
	}

	/** The notifications of a JSON array, or null if json is none. */
	static ArrayList<RichNotification> parseList(String json) {
		try {
			// One malformed element fails the whole array: the result is null, never a partial
			// list.
			JSONArray array = new JSONArray(json);
			ArrayList<RichNotification> list = new ArrayList<RichNotification>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				RichNotification n = new RichNotification();
				n.id = text(o, "mid");
				n.title = text(o, "subject");
				n.content = text(o, "content");
				n.date = text(o, "date");
				n.actionType = text(o, "actionType");
				n.actionData = text(o, "actionData");
				n.actionLabel = text(o, "actionLabel");
				n.latitude = text(o, "ruleLat");
				n.longitude = text(o, "ruleLon");
				n.expirationDate = text(o, "expirationDate");
				list.add(n);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	private static String text(JSONObject o, String name) {
		// Both an absent key and JSON null give null, where optString alone would give "".
		// RichNotifActivity hides the action and map buttons on null.
		return o.isNull(name) ? null : o.optString(name);
	}
}
