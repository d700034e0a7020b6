package com.ralnevan.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own settings: the server's origin (system property ellazo.push.url) and what it keeps
 * in its preferences (app key, sender id, the device's XID, the recurring location flag).
 */
public final class SdkConfig {

	/**
	 * This one file also holds the notification settings and the NOTIF_ID counter.
	 */
	static final String PREFS = "com.ralnevan.sdk";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The URL of path under the server's API root. */
	public static String url(String path) {
		// The system property overrides the origin; e.g. url("registration") gives
		// "<origin>/2.0/registration".
		return System.getProperty("ellazo.push.url", "https://sdk.api.example") + "/2.0/" + path;
	}

	/** The XID the server gave this device, or null before registration. */
	public static String getUserId(Context context) {
		// Set by RegistrationIntentService from the server's answer.
		return prefs(context).getString("xid", null);
	}

	public static void setUserId(Context context, String xid) {
		prefs(context).edit().putString("xid", xid).commit();
	}

	public static String getAppKey(Context context) {
		return prefs(context).getString("appKey", null);
	}

	public static void setKeys(Context context, String appKey, String senderId) {
		prefs(context).edit().putString("appKey", appKey).putString("senderId", senderId).commit();
	}

	public static boolean isLocationUpdating(Context context) {
		return prefs(context).getBoolean("locationUpdates", false);
	}

	public static void setLocationUpdating(Context context, boolean on) {
		prefs(context).edit().putBoolean("locationUpdates", on).commit();
	}
}
