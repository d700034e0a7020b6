/*
 * Contract for a first-in, first-out queue of task/extra string pairs.
 */
package com.ralnevan.sdk.db;

import com.ralnevan.sdk.b.QueueItem;

public interface Queue {
	
	public int size();
	public void enqueue(String task, String extra);
	public QueueItem peek();
	public void dequeue();
	public void clear();
}
