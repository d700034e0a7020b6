/*
 * Binds ListenerQueue to one RegistrationQueueStore shared by the whole process and created
 * lazily, so every instance reads and writes the same queue.
 */
package com.ralnevan.sdk.b;

import android.content.Context;

import com.ralnevan.sdk.db.RegistrationQueueStore;

/**
 * Primary listener queue, backed by a shared {@link RegistrationQueueStore}.
 * 
 */
public final class PrimaryListenerQueue extends ListenerQueue {
	
	private static RegistrationQueueStore queue;
	
	public PrimaryListenerQueue(Context context) {
		super(context, getStore(context));
	}
	
	/**
	 * Synchronized so that racing first calls create only one store; the Context passed in after
	 * the first call is ignored.
	 */
	public static synchronized final RegistrationQueueStore getStore(Context context) {
		if(queue == null) {
			queue = new RegistrationQueueStore(context);
		}
		
		return queue;
	}
}
