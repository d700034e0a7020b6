/*
 * Feeds the inbox list from the static notifications list in RichNotifInboxActivity, reading it on
 * each call so its current size and contents are shown. Rows are inflated from the
 * list_item_rn_inbox layout or reused when the list view passes one back. Each row keeps a
 * ViewHolder in its tag, so its three text views are looked up once per row. getItem returns null
 * and item ids are simply positions.
 */
package com.ralnevan.richnotif;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

final class NotificationAdapter extends BaseAdapter {
	final RichNotifInboxActivity activity;
	
	public NotificationAdapter(RichNotifInboxActivity r) {
		activity = r;
	}

	@Override
	public final int getCount() {
		return RichNotifInboxActivity.notifications.size();
	}

	@Override
	public final Object getItem(int idx) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int idx, View v, ViewGroup parent) {
		LinearLayout ll;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ll = (LinearLayout) vi.inflate(ResourceHelper.getResourceId(activity.context, "list_item_rn_inbox", "layout"), null);
		} else {
			ll = (LinearLayout) v;
		}

		// A reused row already carries its holder, while a freshly inflated one has no tag yet and
		// gets one here.
		ViewHolder vh = (ViewHolder) ll.getTag();
		if (vh == null) {
			vh = new ViewHolder(activity, ll);
			ll.setTag(vh);
		}

		// Newest notifications are listed first
		RichNotification n = RichNotifInboxActivity.notifications.get(RichNotifInboxActivity.notifications.size() - idx - 1);
		// With five notifications, position 0 shows element 4 and position 4 shows element 0.
		vh.title.setText(n.title);
		vh.content.setText(n.content);
		vh.date.setText(n.date);
		// Both branches set the background, because a recycled row may still carry a read row's
		// grey.
		if (n.isRead()) {
			ll.setBackgroundColor(Color.rgb(182, 182, 182));
		} else {
			ll.setBackgroundColor(Color.TRANSPARENT);
		}
		return ll;
	}
}
