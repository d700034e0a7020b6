package com.ralnevan.sdk.alarm;

import android.content.Context;

import com.ralnevan.sdk.a.Metrics;
import com.ralnevan.sdk.wi.WakefulAlarmListener;

import java.util.Map;

/**
 * Sends the stored metrics; its alarm is set when the app is opened.
 */
public class MetricsIntentService extends WakefulAlarmListener {

	public MetricsIntentService() {
		super("MetricsIntentService");
	}

	@Override
	public void handleAlarm(Context application, Map<String, String> extra) {
		// Scheduled by PushSdk.trackAppOpens when the app's first activity starts.
		Metrics.sendMetrics(application);
	}
}
