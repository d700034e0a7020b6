package de.ellazo.shop.util;

/**
 * App specific exceptions are fatal and must be treated as unchecked.
 */
public class EllaZoException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare or catch it.
	 */
	public EllaZoException(String msg) {
		super(msg);
	}
}
