package com.ralnevan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ralnevan.sdk.a.MetricAction;
import com.ralnevan.sdk.alarm.MetricsIntentService;
import com.ralnevan.sdk.api.MetricsTracker;
import com.ralnevan.sdk.wi.WakefulAlarmSender;

/**
 * The SDK's public state: the device's XID, the app key, the recurring location flag, and the
 * tracking of app opens.
 */
public final class PushSdk {

	private static Application tracked;

	/** The device's XID, or null while it is not registered. */
	public static String getXid(Context context) {
		return SdkConfig.getUserId(context);
	}

	public static String getAppKey(Context context) {
		return SdkConfig.getAppKey(context);
	}

	/** Whether recurring location updates are on. */
	public static boolean isLocationUpdating(Context context) {
		return SdkConfig.isLocationUpdating(context);
	}

	public static void setLocationUpdating(boolean on, Context context) {
		SdkConfig.setLocationUpdating(context, on);
	}

	/**
	 * Tracks the app's lifecycle: when the first of its activities starts (the app is opened), records
	 * APP_OPENED and has the stored metrics sent.
	 */
	public static synchronized void trackAppOpens(final Application application) {
		// Calling again with the same application adds no second callback, so opens are not
		// counted twice.
		if (tracked == application) {
			return;
		}
		tracked = application;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// Counts started activities. When one activity opens another, the new one starts
			// before the old one stops, so the count stays above zero and no second open is
			// recorded.
			private int started;

			@Override
			public void onActivityStarted(Activity activity) {
				// Only the step from 0 to 1 counts as opening the app.
				if (started++ == 0) {
					MetricsTracker.track(application, MetricAction.APP_OPENED, null);
					new WakefulAlarmSender(application).sendAlarm(new MetricsIntentService(), true, null, true);
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				started--;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}
