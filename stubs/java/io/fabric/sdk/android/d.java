package io.fabric.sdk.android;

import android.app.Activity;

/**
 * Stand-in for a piece of an outside library (Fabric) that is not bundled: the activity
 * lifecycle listener that c forwards to (created, started, resumed, paused, stopped).
 */
abstract class d {
    public void a(Activity activity) {
    }

    public void b(Activity activity) {
    }

    public void c(Activity activity) {
    }

    public void d(Activity activity) {
    }

    public void e(Activity activity) {
    }
}
