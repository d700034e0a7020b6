package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// Forwards the platform activity lifecycle events to a callbacks object.
final class c implements Application.ActivityLifecycleCallbacks {
    final b_2 b;
    final d a;

    c(b_2 host, d listener) {
        this.b = host;
        this.a = listener;
    }

    /**
     * Created, started, resumed, paused and stopped events go to the listener's a to e in that
     * order. The saved state Bundle is not passed on.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.a.a(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        this.a.b(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        this.a.c(activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.a.d(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        this.a.e(activity);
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
