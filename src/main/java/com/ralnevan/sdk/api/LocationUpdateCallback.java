package com.ralnevan.sdk.api;

import android.location.Location;

/**
 * Callback of a one-off location upload ({@link LocationUpdates}); called off the UI thread.
 */
public interface LocationUpdateCallback {

	/**
	 * success is false when no fix came or sending failed; loc is null when there was no fix.
	 */
	void onUpdateComplete(boolean success, Location loc);
}
