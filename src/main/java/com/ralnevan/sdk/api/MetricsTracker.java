package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.a.MetricAction;
import com.ralnevan.sdk.a.Metrics;

/**
 * Records a metric; the stored metrics are sent later by {@link Metrics#sendMetrics}.
 */
public final class MetricsTracker {

	/**
	 * Only stores the metric; sending waits for a later Metrics.sendMetrics call.
	 */
	public static void track(Context context, MetricAction action, String value) {
		Metrics.addMetric(context, action, value);
	}
}
