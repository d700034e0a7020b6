package com.ralnevan.sdk.wi;

import android.content.Context;

/**
 * {@link WakefulAlarmSender} under the short name the app uses; {@link #a} cancels a listener's alarm.
 */
public class c extends WakefulAlarmSender {

	public c(Context context) {
		super(context);
	}

	public void a(Context context, AlarmListener listener) {
		send(context, listener);
	}
}
