/*
 * Binds ListenerQueue to one lazily created TagQueueStore shared by the whole process, separate
 * from the primary queue's store.
 */
package com.ralnevan.sdk.b;

import android.content.Context;

import com.ralnevan.sdk.db.TagQueueStore;

/**
 * Secondary listeners queue, backed by a shared {@link TagQueueStore}.
 * 
 */
public final class SecondaryListenerQueue extends ListenerQueue {
	
	private static TagQueueStore queue;
	
	public SecondaryListenerQueue(Context context) {
		super(context, getStore(context));
	}
	
	/**
	 * Synchronized so that only one store is ever created; later calls ignore their Context.
	 */
	private static synchronized TagQueueStore getStore(Context context) {
		if(queue == null) {
			queue = new TagQueueStore(context);
		}
		
		return queue;
	}
}
