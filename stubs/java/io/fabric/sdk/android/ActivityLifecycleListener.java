package io.fabric.sdk.android;

import android.app.Activity;

/**
 * Stand-in for a piece of an outside library (Fabric) that is not bundled: the activity
 * lifecycle listener that ActivityLifecycleForwarder forwards to (created, started, resumed,
 * paused, stopped).
 */
abstract class ActivityLifecycleListener {
    public void onActivityCreated(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }
}
