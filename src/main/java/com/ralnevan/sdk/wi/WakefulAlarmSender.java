package com.ralnevan.sdk.wi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralnevan.sdk.alarm.LocationIntentService;
import com.ralnevan.sdk.api.LocationUpdates;
import com.ralnevan.sdk.b.PrimaryListenerQueue;
import com.ralnevan.sdk.PushSdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sets, cancels and (after a boot) re-arms the alarms that {@link BaseAlarmReceiver} hands to an
 * {@link AlarmListener}. One alarm per listener class: a new one replaces the old.
 */
public class WakefulAlarmSender {

	/** Delay of a queued task that is retried (not dispatched in parallel). */
	static final long RETRY_DELAY = 60 * 1000L;

	private final Context context;

	public WakefulAlarmSender(Context context) {
		// The application context keeps this sender from holding an activity alive.
		this.context = context.getApplicationContext();
	}

	private PendingIntent pendingIntent(AlarmListener listener, Map<String, String> extra) {
		// The class name becomes the intent action. Intents of different listeners therefore
		// differ, while two alarms of one listener match and replace each other.
		String name = listener.getClass().getName();
		Intent intent = new Intent(context, BaseAlarmReceiver.class).setAction(name);
		intent.putExtra("listenerName", name);
		if (extra != null) {
			intent.putExtra("alarmExtra", new JSONObject(extra).toString());
		}
		// Request code 0 is shared by every listener, and the action tells them apart.
		// FLAG_UPDATE_CURRENT puts the new extras on an already existing pending intent.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private AlarmManager alarms() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * One alarm for listener with extra: at once when parallel, else after RETRY_DELAY.
	 */
	public void sendAlarm(AlarmListener listener, boolean wakeup, Map<String, String> extra, boolean parallel) {
		// RTC times are wall-clock. A call at t with parallel false fires at t + 60,000 ms.
		long at = System.currentTimeMillis() + (parallel ? 0 : RETRY_DELAY);
		alarms().set(wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, at, pendingIntent(listener, extra));
	}

	public void sendRepeatingAlarm(AlarmListener listener, boolean wakeup, long first, long period) {
		// Inexact, so the system may batch or shift runs. No extras are attached.
		alarms().setInexactRepeating(wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, first, period,
				pendingIntent(listener, null));
	}

	/**
	 * Cancels listener's alarm.
	 */
	public void cancel(Context context, AlarmListener listener) {
		// Extras play no part in matching, so a pending intent with the same action finds the
		// alarm that was set.
		PendingIntent pi = pendingIntent(listener, null);
		alarms().cancel(pi);
		// Also cancels the PendingIntent itself, so the next getBroadcast builds a fresh one.
		pi.cancel();
	}

	/**
	 * Alarms do not survive a reboot: re-arms the recurring location upload (at once if a run was
	 * missed) and dispatches again the head of the task queue.
	 */
	public void start(boolean wakeup) {
		if (PushSdk.isLocationUpdating(context)) {
			// 0 when nothing is stored, which makes first equal to now.
			long last = context.getSharedPreferences("com.ralnevan.WakefulIntentService", Context.MODE_PRIVATE)
					.getLong(LocationIntentService.class.getName() + "_lastAlarm", 0);
			// With the last run at t and interval i, first is t + i if that is still ahead, else
			// now, so a missed run fires at once.
			long first = Math.max(System.currentTimeMillis(), last + LocationUpdates.INTERVAL);
			sendRepeatingAlarm(new LocationIntentService(), wakeup, first, LocationUpdates.INTERVAL);
		}
		// Runs whether or not location updates are on.
		new PrimaryListenerQueue(context).onFailure();
	}
}
