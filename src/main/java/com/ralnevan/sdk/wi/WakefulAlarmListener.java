package com.ralnevan.sdk.wi;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Extends WakefulIntentService and implements the AlarmListener
 * so that clients can mark the AlarmListener be wakeful.
 */
public abstract class WakefulAlarmListener extends WakefulIntentService implements AlarmListener{
	
	public WakefulAlarmListener( String tag ) {
		super( tag );
	}
	
	public abstract void handleAlarm( Context application, Map<String, String> extra );
	
	@Override
	protected final void handleIntent( Intent intent, Map<String, String> extra ) {        
		// handleAlarm always receives the application context, not the service itself.
		handleAlarm( this.getApplicationContext(), extra );
	}	

    /**
     * Runs from the broadcast receiver and only starts the wakeful service with extra. handleAlarm
     * runs later, through handleIntent.
     */
    @Override
    public final void onAlarm( Context app, Map<String, String> extra ) {
        // Start the wakeful intent service.
        sendWakefulIntent( app, getClass(), extra );
    }
}
