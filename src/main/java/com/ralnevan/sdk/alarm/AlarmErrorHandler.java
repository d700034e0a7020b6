package com.ralnevan.sdk.alarm;

import android.content.Context;

import com.ralnevan.sdk.c.Logger;

/**
 * Where the SDK's background code reports the errors it catches (queues, metrics, the store).
 */
public final class AlarmErrorHandler {

	/**
	 * Called after an error is caught; the exception itself is not passed in.
	 */
	public static void handleError(Context context) {
		Logger.logException();
	}
}
