/*
 * Sends each message to android.util.Log at debug, info, warn, verbose or error level, with an
 * optional Throwable. Most methods pass text through the shared format helper. logDebug, logInfo,
 * error(String, Throwable) and e write their text unformatted. d writes under the caller's own
 * tag.
 */
package app.log;

import android.util.Log;

/**
 * The app's one logger. Every message goes to android.util.Log under the tag "ellazo". A message
 * is formatted only when arguments are passed, since many messages already hold '%' (URLs).
 */
public class AppLogger {

	private static final String TAG = "ellazo";

	/**
	 * With no args the text is returned untouched, so "100%" logs as is. With args, msg must be a
	 * valid format string whose specifiers match them, or String.format throws
	 * IllegalFormatException. For example, ("%d items", 3) gives "3 items".
	 */
	private static String format(String msg, Object... args) {
		return args.length > 0 ? String.format(msg, args) : msg;
	}

	public static void log(String msg, Object... args) {
		Log.i(TAG, format(msg, args));
	}

	public static void log(Throwable t, String msg, Object... args) {
		Log.i(TAG, format(msg, args), t);
	}

	public static void logError(Throwable t, String msg, Object... args) {
		Log.e(TAG, format(msg, args), t);
	}

	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static void logDebugFormat(String fmt, Object... args) {
		Log.d(TAG, format(fmt, args));
	}

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void logFormat(String fmt, Object... args) {
		Log.i(TAG, format(fmt, args));
	}

	public static void debug(String msg, Object... args) {
		Log.d(TAG, format(msg, args));
	}

	public static void debug(Throwable t, String msg, Object... args) {
		Log.d(TAG, format(msg, args), t);
	}

	public static void info(String msg, Object... args) {
		Log.i(TAG, format(msg, args));
	}

	public static void warn(String msg, Object... args) {
		Log.w(TAG, format(msg, args));
	}

	public static void verbose(String msg, Object... args) {
		Log.v(TAG, format(msg, args));
	}

	public static void error(String msg, Object... args) {
		Log.e(TAG, format(msg, args));
	}

	public static void error(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}

	public static void e(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}

	/**
	 * This is the only method here that ignores TAG and logs under the tag the caller passes.
	 */
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
