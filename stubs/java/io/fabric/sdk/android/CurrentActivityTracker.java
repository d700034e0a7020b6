package io.fabric.sdk.android;

import android.app.Activity;

/**
 * Stand-in for a piece of an outside library (Fabric) that is not bundled: it remembers the
 * current activity that CurrentActivityListener hands it.
 */
class CurrentActivityTracker {
    Activity currentActivity;

    void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
