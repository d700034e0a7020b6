package de.ellazo.shop.util;

import timber.log.Timber;

/**
 * Thrown to crash the app intentionally; the message is logged on creation.
 */
public class EllaZoTestException extends EllaZoException {
	public EllaZoTestException(String msg) {
		super(String.format("App crashed intentionally. %s", msg));
		// The raw msg, without the prefix, is passed to Timber.e at construction, even if the
		// exception is never thrown.
		Timber.e(msg, this);
	}
}
