package com.ralnevan.richnotif;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;

final class FetchNotificationsTask extends AsyncTask<Object, Object, Boolean> {						
    ProgressDialog progressDialog = null;					
    String url = null;
    final RichNotifInboxActivity activity;
    /** Filled off the UI thread; onPostExecute moves it into the shared list the adapter reads. */
    private final ArrayList<RichNotification> loaded = new ArrayList<RichNotification>();
    
    @Override
	protected Boolean doInBackground(Object... params) {
		return loadNotifications();
	}

	@Override
	protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after loading and binds a new adapter over the static
			// notifications list.
			// Clearing before refilling keeps repeated runs from duplicating entries in the shared
			// list.
			RichNotifInboxActivity.notifications.clear();
			RichNotifInboxActivity.notifications.addAll(loaded);
			activity.registerForContextMenu(activity.getListView());
			NotificationAdapter adapter = new NotificationAdapter(activity);
			activity.setListAdapter(adapter);
		progressDialog.dismiss();
	}

	/**
	 * Shows an indeterminate, non-cancelable dialog at once, so construct this on the UI thread.
	 * It is dismissed in onPostExecute.
	 */
	public FetchNotificationsTask(RichNotifInboxActivity r, String url) {
		activity = r;
		progressDialog = ProgressDialog.show(activity.context, "Loading..", "Fetching Notifications", true, false);
		this.url = url;
	}

	/**
	 * Stored items are saved only for a 200 response with a non-null parsed list. Any exception
	 * skips the saving step.
	 */
	private Boolean loadNotifications() {
		try {
			ApiResponse resp = ApiClient.fetch(url);
			if (resp.statusCode == HttpURLConnection.HTTP_OK) {
				ArrayList<RichNotification> nList = RichNotification.parseList(resp.body);
				if (nList != null) {
					NotificationStore ns = new NotificationStore(activity.context.getApplicationContext());
					for (RichNotification n: nList) {
						ns.save(n);
					}
				}
			}
		} catch (Exception e) {}

		// Show whatever is stored locally, whether or not the fetch succeeded
		NotificationStore notificationStore = new NotificationStore(activity.context.getApplicationContext());
		ArrayList<RichNotification> alluns = notificationStore.getAll();
		for (RichNotification n: alluns) {
			String content = n.content;
			n.content = RichNotifInboxActivity.preview(content);
			loaded.add(n);
		}
		// Always true; onPostExecute does not read the result.
		return true;
	}
}
