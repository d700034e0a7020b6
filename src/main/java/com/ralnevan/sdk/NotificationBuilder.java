/*
 * show takes a message's extras and first advances a stored counter that gives each notification
 * its own id. It then reads sound, vibration and light settings from SdkConfig preferences and
 * wraps the extras in a broadcast PendingIntent to NotificationClickReceiver. On Android O and
 * later it also registers a channel carrying those settings. Finally it posts the notification
 * under the id and records SN_DISP for the message's mid. pattern turns the stored vibration text
 * into the long array both the channel and the builder take.
 */
package com.ralnevan.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.ralnevan.sdk.a.MetricAction;
import com.ralnevan.sdk.api.MetricsTracker;

/**
 * Builds a push message's notification with the stored settings (NotificationSettings, NotificationLights): NOTIF_ICON,
 * SOUND_ENABLED and NOTIF_SOUND, VIBRATE_ENABLED and VIBRATE_PATTERN, LIGHTS_ENABLED and the
 * LIGHTS_COLOR/LIGHTS_ON_MS/LIGHTS_OFF_MS of the LED. The message's extras: "title", "message",
 * "mid", "rich" ("true" for a rich notification waiting in the inbox) and the app's own "data.*".
 * A tap goes to NotificationClickReceiver with all extras.
 */
@SuppressWarnings("deprecation")
public final class NotificationBuilder {

	/**
	 * On O and later the system keeps a channel's sound, vibration and lights from its first
	 * creation. Later createNotificationChannel calls with this id do not change them, so setting
	 * changes reach only older devices.
	 */
	static final String CHANNEL_ID = "ralnevan";

	public static void show(Context context, Bundle message) {
		SharedPreferences settings = SdkConfig.prefs(context);
		// The counter starts at 0, so the first id is 1. Each call gets a fresh id, so
		// notifications never replace each other, and the id is also the PendingIntent request
		// code.
		int id = settings.getInt("NOTIF_ID", 0) + 1;
		settings.edit().putInt("NOTIF_ID", id).commit();

		CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		String title = message.getString("title");
		String text = message.getString("message");
		int icon = settings.getInt("NOTIF_ICON", 0);
		Uri sound = null;
		if (settings.getBoolean("SOUND_ENABLED", false)) {
			int soundId = settings.getInt("NOTIF_SOUND", 0);
			sound = soundId != 0 ? Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId)
					: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		long[] vibrate = null;
		if (settings.getBoolean("VIBRATE_ENABLED", false)) {
			// An empty pattern yields null, so vibration stays off even with VIBRATE_ENABLED true.
			vibrate = pattern(settings.getString("VIBRATE_PATTERN", ""));
		}
		boolean lights = settings.getBoolean("LIGHTS_ENABLED", false);

		Intent click = new Intent(context, NotificationClickReceiver.class);
		// The distinct action and request code keep one PendingIntent per notification. Without
		// them, FLAG_UPDATE_CURRENT would overwrite an earlier notification's extras with this
		// message's.
		click.setAction(NotificationClickReceiver.ACTION_CLICK + "." + id);
		click.putExtras(message);
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, click,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT);
			// Audio attributes are given only with a sound; a null sound makes the channel silent.
			channel.setSound(sound, sound == null ? null
					: new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
			channel.enableVibration(vibrate != null);
			channel.setVibrationPattern(vibrate);
			channel.enableLights(lights);
			if (lights) {
				channel.setLightColor(settings.getInt("LIGHTS_COLOR", 0));
			}
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The icon falls back in order: the NOTIF_ICON setting, then the app's own icon, then the
		// system chat icon.
		builder.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon != 0
						? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title != null ? title : appName)
				.setContentText(text)
				.setStyle(new Notification.BigTextStyle().bigText(text))
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(contentIntent);
		if (sound != null) {
			builder.setSound(sound);
		}
		if (vibrate != null) {
			builder.setVibrate(vibrate);
		}
		if (lights) {
			// LIGHTS_ON_MS and LIGHTS_OFF_MS default to 0 when never set.
			builder.setLights(settings.getInt("LIGHTS_COLOR", 0), settings.getInt("LIGHTS_ON_MS", 0),
					settings.getInt("LIGHTS_OFF_MS", 0));
		}
		manager.notify(id, builder.build());
		// The mid is null when the message carries none.
		MetricsTracker.track(context, MetricAction.SN_DISP, message.getString("mid"));
	}

	/** "0,100,200,300" as the VIBRATE_PATTERN setting keeps it. */
	private static long[] pattern(String text) {
		// For example, "0, 200,100" becomes {0, 200, 100}. A trailing comma is dropped by split,
		// but a non-number part throws NumberFormatException out of show before anything is
		// posted.
		if (text.isEmpty()) {
			return null;
		}
		String[] parts = text.split(",");
		long[] pattern = new long[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pattern[i] = Long.parseLong(parts[i].trim());
		}
		return pattern;
	}
}
