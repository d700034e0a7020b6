package de.ellazo.shop.api;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * An <code>Exception</code> that (hopefully) provides enough information
 * about the status of an API method. Use it to determine the cause of an API failure.
 * <li>{@link #findRootCause(ApiException)}
 * <li>{@link #getStatus()}
 */
public class ApiException extends Exception {

    /**
     * A status, returned when an exception occurs.
     */
    public static final String STATUS_IO_ERROR = "ioERROR";

    /**
     * A status, returned when an exception occurs.
     */
    public static final String STATUS_JSON_ERROR = "jsonERROR";

    private final String status;
    /**
     * Defaults to true. Only the constructors change it.
     */
    private boolean hostReachable = true;

    public ApiException(final String status, final String text) {
        super(text);
        this.status = status;
    }

    public ApiException(final String status, final String text, final Throwable cause) {
        super(text, cause);
        this.status = status;

        // Wrapping an ApiException keeps its reachability flag. The four-argument constructor then
        // overrides it.
        if (cause instanceof ApiException) {
            this.hostReachable = ((ApiException) cause).isHostReachable();
        }

    }

    public ApiException(final String status, final String text, boolean hostReachable) {

        this(status, text);
        this.hostReachable = hostReachable;
    }

    public ApiException(final String status, final String text, final Throwable cause, boolean hostReachable) {

        this(status, text, cause);
        this.hostReachable = hostReachable;

    }

    /**
     * Get the root cause of an {@link ApiException}.
     * <p>
     * This method avoids endless loops by keeping track of the visited causes while searching.
     *
     * @param clubApiException Probably caused by another Throwable
     * @return The innermost JSONException, IOException or SecurityException in
     * <code>clubApiException</code>'s causes, or its direct cause if there is none.
     */
    public static Throwable findRootCause(ApiException clubApiException) {

        // Tracking visited causes stops a cyclic cause chain from looping forever. Throwable
        // compares by identity.
        ArrayList<Throwable> visitedNodes = new ArrayList<Throwable>();
        // Fallback is the direct cause, which may be null.
        Throwable retval = clubApiException.getCause();

        visitedNodes.add(clubApiException);
        Throwable cause = clubApiException.getCause();
        while (cause != null && !visitedNodes.contains(cause)) {
            visitedNodes.add(cause);

            if (cause instanceof JSONException
                    || cause instanceof IOException
                    || cause instanceof SecurityException) {
                // Later matches overwrite earlier ones, so the innermost one wins. ApiException →
                // IOException → JSONException returns the JSONException.
                retval = cause;
            }
            cause = cause.getCause();
        }

        return retval;
    }

    /**
     * Retrieve the status code corresponding to the type of APIException that occured.
     *
     * @return String containing the status code.
     * @see static final String constants for possible results
     */
    public String getStatus() {
        return status;
    }

    public boolean isHostReachable() {

        return hostReachable;
    }
}
