/*
 * Keeps a CurrentActivityTracker pointed at the latest activity to be created, started or resumed.
 * Each of the three lifecycle callbacks it overrides hands its activity to the shared tracker, and
 * every other callback comes unchanged from ActivityLifecycleListener.
 */
package io.fabric.sdk.android;

import android.app.Activity;

final class CurrentActivityListener extends ActivityLifecycleListener {
    final CurrentActivityTracker tracker;

    CurrentActivityListener(CurrentActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onActivityCreated(Activity activity) {
        this.tracker.setCurrentActivity(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.tracker.setCurrentActivity(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.tracker.setCurrentActivity(activity);
    }
}
