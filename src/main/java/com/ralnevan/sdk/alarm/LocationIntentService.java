package com.ralnevan.sdk.alarm;

import android.content.Context;
import android.location.Location;

import com.ralnevan.sdk.api.LocationUpdates;
import com.ralnevan.sdk.wi.WakefulAlarmListener;

import java.util.Map;

/**
 * The recurring location upload: run by its alarm (set by
 * {@link LocationUpdates#startRecurring(Context)}), gets a fix and sends it.
 */
public class LocationIntentService extends WakefulAlarmListener {

	/**
	 * At most one minute of waiting per fix.
	 */
	static final long FIX_TIMEOUT = 60 * 1000L;

	public LocationIntentService() {
		super("LocationIntentService");
	}

	@Override
	public void handleAlarm(Context application, Map<String, String> extra) {
		// With no fix, nothing is sent until the next alarm.
		Location loc = LocationUpdates.fix(application, FIX_TIMEOUT);
		if (loc != null) {
			LocationUpdates.send(application, loc);
		}
	}
}
