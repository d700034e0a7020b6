package com.ralnevan.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnevan.richnotif.RichNotifInboxActivity;
import com.ralnevan.sdk.a.MetricAction;
import com.ralnevan.sdk.api.MetricsTracker;

/**
 * A tap on a push notification: records the click, tells the app with the broadcast EVENT_NCK
 * (the message's "data.*" extras, e.g. data.target and data.badge) and opens the app, or the rich
 * notification inbox for a rich message.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

	static final String ACTION_CLICK = "com.ralnevan.sdk.NOTIF_CLICK";

	public static final String EVENT_NCK = "com.ralnevan.sdk.EVENT_NCK";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle message = intent.getExtras();
		// A click without extras still records the click and opens the app.
		if (message == null) {
			message = new Bundle();
		}
		MetricsTracker.track(context.getApplicationContext(), MetricAction.SN_CLICKED, message.getString("mid"));

		Intent event = new Intent(EVENT_NCK);
		event.setPackage(context.getPackageName());
		for (String key : message.keySet()) {
			// Only data.* keys are passed on, read as strings, so a non-string value arrives as
			// null.
			if (key.startsWith("data.")) {
				event.putExtra(key, message.getString(key));
			}
		}
		context.sendBroadcast(event);

		// "rich" is compared ignoring case, so "TRUE" opens the inbox too.
		Intent open = "true".equalsIgnoreCase(message.getString("rich"))
				? new Intent(context, RichNotifInboxActivity.class)
				: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (open != null) {
			// This flag is required because a receiver's context is not an activity.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(open);
		}
	}
}
