package com.ralnevan.sdk.c;

import android.util.Log;

/**
 * Log levels of the SDK, with android.util.Log's values.
 */
public final class Constants {

	public static final int LOG_DEBUG = Log.DEBUG;

	/**
	 * Global and mutable; the default INFO (4) sits one above LOG_DEBUG (3).
	 */
	public static int logLevel = Log.INFO;
}
