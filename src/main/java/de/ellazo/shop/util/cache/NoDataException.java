package de.ellazo.shop.util.cache;

/**
 * Checked, unlike EllaZoException, so callers must handle or declare it.
 */
public class NoDataException extends Exception {

	public NoDataException(String msg) {
		super(msg);
	}

	public NoDataException(String msg, Throwable t) {
		super(msg, t);
	}
}
