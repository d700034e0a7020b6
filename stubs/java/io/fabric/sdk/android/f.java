package io.fabric.sdk.android;

import android.app.Activity;

/**
 * Stand-in for a piece of an outside library (Fabric) that is not bundled: it remembers the
 * current activity that g hands it.
 */
class f {
    Activity currentActivity;

    void a(Activity activity) {
        currentActivity = activity;
    }
}
