package io.fabric.sdk.android;

public interface r {
    void a(int priority, String tag, String message);

    void a(String tag, String message);

    void a(String tag, String message, Throwable throwable);

    boolean a(int level);

    void b(String tag, String message);

    void b(String tag, String message, Throwable throwable);

    void c(String tag, String message);

    void c(String tag, String message, Throwable throwable);

    void d(String tag, String message);

    void e(String tag, String message);
}
