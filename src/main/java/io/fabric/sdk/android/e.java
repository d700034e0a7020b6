package io.fabric.sdk.android;

import android.util.Log;

public final class e implements r {
    // Minimum android.util.Log priority that is written.
    private int a;

    public e() {
        // The default threshold is 3, which is Log.DEBUG, so VERBOSE (2) messages are filtered
        // out.
        this.a = 3;
    }

    // Variant that starts at the INFO level instead of DEBUG.
    public e(byte variant) {
        // The byte value is ignored. It only selects this constructor, which sets the threshold to
        // Log.INFO (4).
        this.a = 4;
    }

    @Override
    public final boolean a(int messageLoggingLevel) {
        // A message passes when its level is at or above the threshold. For example, with
        // threshold 4, DEBUG (3) is dropped and WARN (5) is written.
        return this.a <= messageLoggingLevel;
    }

    @Override
    public final void a(String tag, String message, Throwable ex) {
        if (a(3)) {
            Log.d(tag, message, ex);
        }
    }

    @Override
    public final void b(String tag, String message, Throwable ex) {
        if (a(5)) {
            Log.w(tag, message, ex);
        }
    }

    @Override
    public final void c(String tag, String message, Throwable ex) {
        if (a(6)) {
            Log.e(tag, message, ex);
        }
    }

    @Override
    public final void a(String tag, String message) {
        // This goes through the Throwable variant with null, so the DEBUG check applies.
        a(tag, message, null);
    }

    @Override
    public final void b(String tag, String message) {
        if (a(2)) {
            Log.v(tag, message, null);
        }
    }

    @Override
    public final void c(String tag, String message) {
        if (a(4)) {
            Log.i(tag, message, null);
        }
    }

    @Override
    public final void d(String tag, String message) {
        b(tag, message, null);
    }

    @Override
    public final void e(String tag, String message) {
        c(tag, message, null);
    }

    @Override
    public final void a(int priority, String tag, String message) {
        if (a(priority)) {
            // The caller's priority is both checked against the threshold and passed unchanged to
            // Log.println.
            Log.println(priority, tag, message);
        }
    }
}
