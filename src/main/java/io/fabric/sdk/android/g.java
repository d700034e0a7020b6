package io.fabric.sdk.android;

import android.app.Activity;

/**
 * Created, started and resumed events all make the same tracker call. Pause and stop are not
 * overridden here.
 */
final class g extends d {
    final f a;

    g(f tracker) {
        this.a = tracker;
    }

    @Override
    public final void a(Activity activity) {
        this.a.a(activity);
    }

    @Override
    public final void b(Activity activity) {
        this.a.a(activity);
    }

    @Override
    public final void c(Activity activity) {
        this.a.a(activity);
    }
}
