package com.ralnevan.sdk.b;

/**
 * One row of a task queue: the listener's class name and its params as a JSON object string.
 */
public final class QueueItem {

	public final int id;
	public final String listener;
	/**
	 * Kept as a JSON string, not a map, so readers must parse it.
	 */
	public final String params;

	public QueueItem(int id, String listener, String params) {
		this.id = id;
		this.listener = listener;
		this.params = params;
	}
}
