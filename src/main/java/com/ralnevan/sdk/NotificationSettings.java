package com.ralnevan.sdk;

import android.content.Context;

/**
 * Notification settings (SOUND_ENABLED, NOTIF_SOUND, VIBRATE_ENABLED, VIBRATE_PATTERN, NOTIF_ICON,
 * LIGHTS_ENABLED, ...), kept under their key for when a notification is built.
 */
public final class NotificationSettings {

	/**
	 * Keys must match what NotificationBuilder reads, with the same type, e.g. LIGHTS_COLOR as an
	 * int. commit writes before returning.
	 */
	public static void set(Context context, String key, boolean value) {
		SdkConfig.prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void set(Context context, String key, int value) {
		SdkConfig.prefs(context).edit().putInt(key, value).commit();
	}

	public static void set(Context context, String key, String value) {
		SdkConfig.prefs(context).edit().putString(key, value).commit();
	}
}
