/*
 * Offers static hooks that SDK code calls at start, info, failure, exception and no-data points.
 * Only logEvent takes arguments, so callers build any message text themselves.
 */
package com.ralnevan.sdk.c;

import java.io.BufferedWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logging hooks. All output is disabled; the methods do nothing.
 */
public final class Logger {
	private static BufferedWriter writer = null;
	private static int counter=0;
	

	private static ExecutorService executor = Executors.newSingleThreadExecutor(); 
	
	
	
	public static void flush() {
	}
	
	public static void logStart() {
	}

	
	public static void logEvent(final String desc, final String msg) {
		new StringBuilder().append(desc).append(", \"").append(msg).append("\"");
	}
	
	
	public static void logFailure() {
	}
	
	public static void logNoData() {
	}

	public static void logException() {
	}
	
	public static void logInfo() {
	}

	public static void logWarning() {
	}

}
