package com.ralnevan.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a push message as Google Cloud Messaging delivers it (the broadcast
 * com.google.android.c2dm.intent.RECEIVE) and shows it as a notification.
 */
public class GcmReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions, and messages without extras, show nothing. The application context
		// outlives this receiver call.
		if (ACTION_RECEIVE.equals(intent.getAction()) && intent.getExtras() != null) {
			NotificationBuilder.show(context.getApplicationContext(), intent.getExtras());
		}
	}
}
