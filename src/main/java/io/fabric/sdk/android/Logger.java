/*
 * Declares a logging contract. log takes an explicit priority, tag and message, and isLoggable
 * answers for a level. The one-letter methods take a tag and message, and some also take a
 * Throwable.
 */
package io.fabric.sdk.android;

public interface Logger {
    void log(int priority, String tag, String message);

    void d(String tag, String message);

    void d(String tag, String message, Throwable throwable);

    boolean isLoggable(int level);

    void v(String tag, String message);

    void w(String tag, String message, Throwable throwable);

    void i(String tag, String message);

    void e(String tag, String message, Throwable throwable);

    void w(String tag, String message);

    void e(String tag, String message);
}
