/*
 * Handles alarm broadcasts and boot completion. On boot it restarts alarms through
 * WakefulAlarmSender. Any other intent must name an AlarmListener class in "listenerName". That
 * class is created by reflection, its fire time is recorded in shared preferences under "<class
 * name>_lastAlarm", and the optional "alarmExtra" JSON string is flattened into a string map
 * before onAlarm runs.
 */
package com.ralnevan.sdk.wi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevan.sdk.c.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAlarmReceiver extends BroadcastReceiver {

    /**
     * Needs a public no-argument constructor. Returns null for a null name, a missing or abstract
     * class, an inaccessible constructor, or NoClassDefFoundError. A class that does not implement
     * AlarmListener fails the cast with ClassCastException, which is not caught here.
     */
    private static AlarmListener loadListener( String listenerName ) {
        AlarmListener listener = null;
        try {
            if (listenerName != null) {
                try {
                    listener = (AlarmListener) Class.forName(listenerName).newInstance();
                } catch (ClassNotFoundException e) {
                    Logger.logException();
                } catch (IllegalAccessException e) {
                    Logger.logException();
                } catch (InstantiationException e) {
                    Logger.logException();
                }
            } else {
                Logger.logNoData();
            }
        }
        catch( NoClassDefFoundError error ) {
            // ignored
        }
        return listener;
    }
    @Override public void onReceive( Context context, Intent intent ) {
        String action = intent.getAction();
        // Boot is checked first, so a boot intent never goes through listener loading even if it
        // carries a listenerName extra.
        if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
        	Logger.logFailure();
            new WakefulAlarmSender( context ).start( true );
        } else {
            AlarmListener listener = loadListener( intent.getStringExtra( "listenerName" ) );
            if( listener != null ) {
                // commit writes synchronously, so the timestamp is stored before onAlarm runs.
                context.getSharedPreferences( "com.ralnevan.WakefulIntentService", Context.MODE_PRIVATE ).
                        edit().
                        putLong( listener.getClass().getName() + "_lastAlarm", System.currentTimeMillis() ).
                        commit();

                Map<String, String> extra = null;
                // extra stays null when the extra is absent or is not a valid JSON object.
                // Non-string values are stored in string form, so {"n":1,"o":{"k":2}} becomes
                // n="1" and o="{\"k\":2}".
                if( intent.hasExtra( "alarmExtra" ) ) {

                    try {
                        JSONObject json = new JSONObject( intent.getStringExtra( "alarmExtra" ) );
                        extra = new HashMap<String, String>();
                        Iterator<String> keys = json.keys();
                        String key;
                        while( keys.hasNext() ) {
                            key = keys.next();
                            extra.put( key, json.getString( key ) );
                        }
                    }
                    catch( JSONException e ) {
                        Logger.logException();
                    }
                }
                listener.onAlarm( context, extra );
            }
        }
    }
}
