/*
 * Writes log messages to android.util.Log and drops any whose priority is below a minimum level
 * fixed at construction. Every level method goes through isLoggable, and the two-argument d, w and
 * e forms pass a null Throwable to their three-argument forms.
 */
package io.fabric.sdk.android;

import android.util.Log;

public final class DefaultLogger implements Logger {
    // Minimum android.util.Log priority that is written.
    private int logLevel;

    public DefaultLogger() {
        this.logLevel = Log.DEBUG;
    }

    // Variant that starts at the INFO level instead of DEBUG.
    public DefaultLogger(byte variant) {
        // The byte argument is never read, so any value gives INFO.
        this.logLevel = Log.INFO;
    }

    @Override
    public final boolean isLoggable(int messageLoggingLevel) {
        // Log priorities rise from VERBOSE to ASSERT, so with the level at INFO a WARN message
        // passes and a DEBUG one is dropped.
        return this.logLevel <= messageLoggingLevel;
    }

    @Override
    public final void d(String tag, String message, Throwable ex) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, message, ex);
        }
    }

    @Override
    public final void w(String tag, String message, Throwable ex) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, message, ex);
        }
    }

    @Override
    public final void e(String tag, String message, Throwable ex) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, message, ex);
        }
    }

    @Override
    public final void d(String tag, String message) {
        d(tag, message, null);
    }

    @Override
    public final void v(String tag, String message) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, message, null);
        }
    }

    @Override
    public final void i(String tag, String message) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, message, null);
        }
    }

    @Override
    public final void w(String tag, String message) {
        w(tag, message, null);
    }

    @Override
    public final void e(String tag, String message) {
        e(tag, message, null);
    }

    @Override
    public final void log(int priority, String tag, String message) {
        if (isLoggable(priority)) {
            // The caller's priority serves both as the filter test and as the priority the message
            // is written under.
            Log.println(priority, tag, message);
        }
    }
}
