package com.ralnevan.richnotif;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralnevan.sdk.HtmlHelper;
import com.ralnevan.sdk.SdkConfig;
import com.ralnevan.sdk.a.MetricAction;
import com.ralnevan.sdk.api.MetricsTracker;

import java.util.ArrayList;

/**
 * The rich notification inbox: fetches this device's notifications from the push server, keeps
 * them, and lists all kept ones, newest first; a tap opens one, a long press offers to delete it.
 */
public class RichNotifInboxActivity extends ListActivity {
	static ArrayList<RichNotification> notifications = new ArrayList<RichNotification>();

	private static final int PREVIEW_LENGTH = 100;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// For example inbox/user/<xid>?appKey=<appKey>, under the API root from SdkConfig.url.
		String url = SdkConfig.url("inbox/user/" + SdkConfig.getUserId(this) + "?appKey=" + SdkConfig.getAppKey(this));
		new FetchNotificationsTask(this, url).execute();
	}

	/** The list's preview of a notification's HTML content: its plain text, shortened. */
	static String preview(String content) {
		// Runs of whitespace become one space. For example, 250 characters of text give the first
		// 100 plus "...", 103 in all.
		String text = HtmlHelper.fromHtml(content).toString().trim().replaceAll("\\s+", " ");
		return text.length() > PREVIEW_LENGTH ? text.substring(0, PREVIEW_LENGTH) + "..." : text;
	}

	/** The notification the row at position shows (the list is newest first). */
	private RichNotification at(int position) {
		// notifications is held oldest first and shown reversed: with 5 items, position 0 is index
		// 4 and position 4 is index 0.
		return notifications.get(notifications.size() - position - 1);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		RichNotification n = at(position);
		MetricsTracker.track(getApplicationContext(), MetricAction.RN_INBOX_CLICKED, n.id);
		// The in-memory flag updates the row at once; RichNotifActivity stores the read state.
		n.read = true;
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
		startActivity(new Intent(this, RichNotifActivity.class).putExtra(RichNotifActivity.EXTRA_MID, n.id));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 0 is the only entry, so onContextItemSelected does not check which one was
		// chosen.
		menu.add(0, 0, 0, ResourceHelper.getResourceId(this, "rn_delete", "string"));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterContextMenuInfo) item.getMenuInfo()).position;
		RichNotification n = at(position);
		// The store also records the mid as deleted, so the next fetch does not bring it back.
		new NotificationStore(getApplicationContext()).delete(n.id);
		MetricsTracker.track(getApplicationContext(), MetricAction.RN_DELETED, n.id);
		notifications.remove(n);
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
		return true;
	}
}
