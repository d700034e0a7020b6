package com.ralnevan.sdk.api;

import android.location.Location;

/**
 * Callback of a one-off location upload ({@link b_2}); called off the UI thread.
 */
public interface c {

	void onUpdateComplete(boolean success, Location loc);
}
