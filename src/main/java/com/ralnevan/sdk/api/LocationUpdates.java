package com.ralnevan.sdk.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.HandlerThread;

import com.ralnevan.sdk.SdkConfig;
import com.ralnevan.sdk.alarm.LocationIntentService;
import com.ralnevan.sdk.c.DateUtils;
import com.ralnevan.sdk.c.HttpClient;
import com.ralnevan.sdk.c.Logger;
import com.ralnevan.sdk.PushSdk;
import com.ralnevan.sdk.wi.WakefulAlarmSender;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Location uploads: one-off ({@link #updater}) and recurring ({@link #startRecurring(Context)}, every
 * 15 minutes through {@link LocationIntentService}).
 */
public final class LocationUpdates {

	/**
	 * 15 minutes, i.e. 900000 ms.
	 */
	public static final long INTERVAL = 15 * 60 * 1000L;

	public final Updater updater;

	public LocationUpdates(Context context) {
		updater = new Updater(context.getApplicationContext());
	}

	/** Starts the recurring location upload. */
	public static void startRecurring(Context context) {
		// The flag is stored before the alarm is set, and the first run is due at once.
		PushSdk.setLocationUpdating(true, context);
		new WakefulAlarmSender(context).sendRepeatingAlarm(new LocationIntentService(), true,
				System.currentTimeMillis(), INTERVAL);
	}

	public static final class Updater {
		private final Context context;

		Updater(Context context) {
			this.context = context;
		}

		/** Gets a fix (waiting at most timeoutMs) and sends it, on a background thread. */
		public void update(final long timeoutMs, final LocationUpdateCallback callback) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Location loc = fix(context, timeoutMs);
					// The callback runs on this new thread; sending is tried only when there is a
					// fix.
					callback.onUpdateComplete(loc != null && send(context, loc), loc);
				}
			}).start();
		}
	}

	/** Waits at most timeoutMs for a fix from any enabled provider; null if none came. */
	public static Location fix(Context context, long timeoutMs) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A one-slot array lets the listener hand the fix back; the first fix releases the latch.
		final Location[] fix = new Location[1];
		final CountDownLatch got = new CountDownLatch(1);
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				fix[0] = location;
				got.countDown();
			}
		};
		// The listener needs a Looper, and its own thread lets fix run from threads that have
		// none.
		HandlerThread thread = new HandlerThread("ralnevan-location");
		thread.start();
		try {
			for (String provider : manager.getProviders(true)) {
				// Zero time and zero distance, so updates come as soon as a provider has one.
				manager.requestLocationUpdates(provider, 0, 0, listener, thread.getLooper());
			}
			// Returns on the first fix or after timeoutMs, whichever comes first.
			got.await(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException | SecurityException e) {
			// Without location permission, or on interruption, whatever fix already arrived is
			// returned, usually null.
			Logger.logException();
		} finally {
			// Runs on every path, so neither the listener nor the thread outlives the call.
			manager.removeUpdates(listener);
			thread.quit();
		}
		return fix[0];
	}

	/** Posts loc for the registered device; false if it is not registered or the call fails. */
	public static boolean send(Context context, Location loc) {
		String xid = SdkConfig.getUserId(context);
		if (xid == null) {
			return false;
		}
		try {
			JSONObject body = new JSONObject();
			body.put("lat", loc.getLatitude());
			body.put("lon", loc.getLongitude());
			body.put("accuracy", (double) loc.getAccuracy());
			// This is the fix's own time, not the time of sending.
			body.put("timeStamp", DateUtils.formatDate(new Date(loc.getTime())));
			HttpClient.post(SdkConfig.url("location/user/" + xid), body.toString(), HttpClient.CONTENT_TYPE_JSON);
			// true once the post returns without throwing.
			return true;
		} catch (Exception e) {
			Logger.logException();
			return false;
		}
	}
}
