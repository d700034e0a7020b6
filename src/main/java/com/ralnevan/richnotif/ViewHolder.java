/*
 * Holds the title, content and date text views of one inbox row, resolving their ids by name once
 * when built, so NotificationAdapter can reuse them whenever that row is recycled.
 */
package com.ralnevan.richnotif;

import android.view.View;
import android.widget.TextView;

final class ViewHolder {
	TextView title;
	TextView content;
	TextView date;
	final RichNotifInboxActivity activity;

	ViewHolder(RichNotifInboxActivity a, View row) {
		activity = a;
		title = (TextView) row.findViewById(ResourceHelper.getResourceId(activity.context, "rn_title", "id"));
		content = (TextView) row.findViewById(ResourceHelper.getResourceId(activity.context, "rn_content", "id"));
		date = (TextView) row.findViewById(ResourceHelper.getResourceId(activity.context, "rn_date", "id"));
	}
}
