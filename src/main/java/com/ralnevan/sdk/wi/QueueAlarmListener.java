/*
 * Turns an alarm into one step of a queue. handleAlarm calls the subclass's shouldProcess and
 * reports the result through onSuccess or onFailure on the subclass's queue. prepare and cleanup
 * are declared for subclasses but are not called from handleAlarm.
 */
package com.ralnevan.sdk.wi;

import android.content.Context;

import com.ralnevan.sdk.b.ListenerQueue;

import java.util.Map;

/**
 * Sub-class of the WakefulAlarmListener that reports to its queue whether
 * the custom logic in shouldProcess succeeded.
 */
public abstract class QueueAlarmListener extends WakefulAlarmListener {
	
	public QueueAlarmListener( String tag ) {
		super( tag );
	}

	@Override
	public void handleAlarm( Context context, Map<String, String> extra ) {
		// If shouldProcess throws, neither callback runs, so the queue is not told the outcome.
		if ( this.shouldProcess( context, extra ) ) {
			this.getQueue( context ).onSuccess();
		}
		else {
			this.getQueue( context ).onFailure();
		}
	}
	
	public abstract void prepare( Context application );
	
	public abstract boolean shouldProcess( Context application, Map<String, String> extra );
	
	public abstract ListenerQueue getQueue( Context application );

    public abstract void cleanup( Context application );
}
