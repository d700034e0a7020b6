package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.b_2;

/**
 * The notification LED: {argb colour, on ms, off ms}, kept with the other notification settings.
 */
public final class a_2 {

	public static void a(Context context, int[] lights) {
		b_2.b(context, "LIGHTS_COLOR", lights[0]);
		b_2.b(context, "LIGHTS_ON_MS", lights[1]);
		b_2.b(context, "LIGHTS_OFF_MS", lights[2]);
	}
}
