package com.ralnevan.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ralnevan.sdk.alarm.AlarmErrorHandler;
import com.ralnevan.sdk.a.MetricRecord;
import com.ralnevan.sdk.c.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Reads and clears the stats table through the content provider, using the metrics URI.
 */
public final class StatsStore {

	public Context context;
    public final Uri uri;

    public StatsStore( final Context application ) {
        this.context = application;
        this.uri = new ProviderUris( context ).metricsUri();
    }
	
	/**
	 * This method reads stats data from the metrics table and returns it
	 * in the form of an ArrayList of MetricRecords
	 * 
	 * @return Returns a list of the metrics that are stored in the table,
	 * or null if they could not be read
	 */
	public final ArrayList<MetricRecord> readStats() {
		ArrayList<MetricRecord> metrics = null;

        try {
            final String[] stats_projection = new String[] {
                    StatsTable.COL_ID,
                    StatsTable.COL_ACTION,
                    StatsTable.COL_VALUE,
                    StatsTable.COL_TIMESTAMP
            };

            // Get the cursor
            Cursor c = context.getContentResolver().query( uri,
                    stats_projection,
                    null,
                    null,
                    null );

            // Safety null check
            if( c != null ) {
                c.moveToFirst();

                MetricRecord record;

                metrics = new ArrayList<MetricRecord>();
                Calendar d;
                // An empty table gives an empty list. A null cursor, or any throwable, gives null.
                if( c.getCount() > 0 ) {
                    c.moveToFirst();
                    while( !c.isAfterLast() ) {
                        record = new MetricRecord();
                        // Columns are read by position in projection order: 1 action, 2 value, 3
                        // timestamp. Reordering stats_projection changes what each field receives.
                        record.action = c.getString( 1 );
                        record.value = c.getString( 2 );
                        // If the timestamp does not parse, record.timestamp is left unset and the
                        // record is still added.
                        try {
                            d = DateUtils.parseDate( c.getString( 3 ) );
                            record.timestamp = d.getTime();
                        }
                        catch( Exception e ) {
                            // invalid timestamp;
                        }
                        metrics.add( record );

                        c.moveToNext();
                    }
                }

                c.close();
            }
        }
        catch( Throwable t ) {
            metrics = null;
            AlarmErrorHandler.handleError( context );
        }

		return metrics;
	}
	
	/**
	 * This method resets the metrics table by clearing its data
	 */
	public final void clear() {
        try {
            // A null selection removes every metric row.
            this.context.getContentResolver().delete( uri, null, null );
        }
        catch( Throwable t ) {
            AlarmErrorHandler.handleError( context );
        }
	}
}
