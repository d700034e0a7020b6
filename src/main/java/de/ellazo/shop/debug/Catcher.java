package de.ellazo.shop.debug;

import app.log.AppLogger;

/**
 * Logs a crash, then hands it on to the handler that was installed before, so nothing is
 * swallowed.
 */
public class Catcher implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previous;

	public Catcher() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
		// A second Catcher is not installed over the first, so each crash is logged once.
		if (!(previous instanceof Catcher)) {
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		AppLogger.error("uncaught in " + thread.getName(), e);
		// With no earlier handler, the crash is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
