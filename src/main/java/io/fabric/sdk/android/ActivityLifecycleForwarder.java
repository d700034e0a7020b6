package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// Forwards the platform activity lifecycle events to a callbacks object.
final class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {
    final ActivityLifecycleHost host;
    final ActivityLifecycleListener listener;

    /**
     * The listener must not be null, because every forwarded event calls it.
     */
    ActivityLifecycleForwarder(ActivityLifecycleHost host, ActivityLifecycleListener listener) {
        this.host = host;
        this.listener = listener;
    }

    /**
     * Created, started, resumed, paused and stopped events go to the listener's methods of the same
     * names. The saved state Bundle is not passed on.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The listener sees only the activity, so it cannot tell a first creation from a
        // re-creation with saved state.
        this.listener.onActivityCreated(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The platform calls these callbacks on the main thread, so the listener runs there too.
        this.listener.onActivityStarted(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.listener.onActivityResumed(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.listener.onActivityPaused(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        this.listener.onActivityStopped(activity);
    }

    /**
     * Save-state and destroyed events are not forwarded.
     */
    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
