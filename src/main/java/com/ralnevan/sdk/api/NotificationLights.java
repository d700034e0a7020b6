package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.NotificationSettings;

/**
 * The notification LED: {argb colour, on ms, off ms}, kept with the other notification settings.
 */
public final class NotificationLights {

	/**
	 * lights must have at least three entries, in the order colour, on ms, off ms; a shorter array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static void set(Context context, int[] lights) {
		NotificationSettings.set(context, "LIGHTS_COLOR", lights[0]);
		NotificationSettings.set(context, "LIGHTS_ON_MS", lights[1]);
		NotificationSettings.set(context, "LIGHTS_OFF_MS", lights[2]);
	}
}
