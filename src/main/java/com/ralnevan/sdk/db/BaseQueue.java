/*
 * Keeps a first-in, first-out queue of task and extra strings as rows of a content provider table.
 * Enqueue inserts a row, and the row with the smallest _id is the head: peek reads it and dequeue
 * deletes it. Every call goes through the ContentResolver, so all instances built on the same Uri
 * share one queue. Subclasses supply the Uri and the table name, and both must point at the same
 * table, because the head subquery names the table directly while the Uri picks where the provider
 * runs it.
 */
package com.ralnevan.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ralnevan.sdk.b.QueueItem;

public abstract class BaseQueue implements Queue {

    private Context context = null;
    private Uri uri = null;
    private String table = null;
	
	/**
	 * Counts rows by querying only the _id column. Returns 0 when the provider hands back no
	 * cursor, for example when its database could not be opened. The RegistrationQueueTable column
	 * names also work for the tag queue because both tables define _id, task and extra.
	 */
	public final int size() {		
		
		Cursor c = context.getContentResolver().query( uri,
                                                       new String[] {
                                                               RegistrationQueueTable.COL_ID
                                                       },
                                                       null,
                                                       null,
                                                       null);

        int size = 0;
        if( c != null ) {
            size = c.getCount();
            c.close();
        }
		
		return size;
	}
	
	public final void enqueue( String task, String extra ) {		
		ContentValues initialValues = new ContentValues();
		initialValues.put( RegistrationQueueTable.COL_TASK, task );
		initialValues.put( RegistrationQueueTable.COL_EXTRA, extra );
		
		this.context.getContentResolver().insert( uri, initialValues );
	}
	
	/**
	 * Returns null when the queue is empty or no cursor comes back. Because _id is autoincrement,
	 * ids only grow, so min(_id) is the oldest row still present. For example, after enqueueing
	 * ids 1, 2 and 3 and dequeuing once, this returns row 2.
	 */
	public final QueueItem peek() {
		QueueItem queueItem = null;

        Cursor c = context.getContentResolver().query( uri,
                                                       new String[] {
                                                               RegistrationQueueTable.COL_ID,
                                                               RegistrationQueueTable.COL_TASK,
                                                               RegistrationQueueTable.COL_EXTRA
                                                       },
                                                       " _id = (select min(_id) FROM " + table +  ")",
                                                       null,
                                                       null);

        if( c != null ) {
            if( c.moveToFirst() ) {
                queueItem = new QueueItem( c.getInt(0), c.getString( 1 ), c.getString( 2 ) );
            }

            c.close();
        }

		return queueItem;
	}
	
	/**
	 * Deletes the same min(_id) row that peek reads. It deletes nothing on an empty table. peek
	 * and dequeue are separate calls, so the row removed is whichever one is the head when dequeue
	 * runs.
	 */
	public final void dequeue() {
        context.getContentResolver().delete( uri," _id = (select min(_id) FROM " + table +  ")", null);
	}

	public final void clear() {
		context.getContentResolver().delete( uri, null, null);
	}
	
	public BaseQueue( Context application, Uri uri, String table ) {
        this.context = application;
        this.uri = uri;
        this.table = table;
	}
	
}
