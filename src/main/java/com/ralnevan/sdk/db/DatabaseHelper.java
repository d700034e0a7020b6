package com.ralnevan.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralnevan.sdk.c.Logger;

/**
 * The class that extends SQLiteOpenHelper. This class has many uses,
 * but we extend its behaviour to handle the creation or initialization steps
 * that must be performed on our SQLite database on creationg or upgrade.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The database file is named "data". Raising DATABASE_VERSION makes the next open run
	 * onUpgrade, which deletes all stored rows.
	 */
	private static final String DATABASE_NAME = "data";
	private static final int DATABASE_VERSION = 2;

	public DatabaseHelper( final Context contextIn ) {
        super( contextIn,
               DATABASE_NAME,
               null,
               DATABASE_VERSION );
	}

	/**
	 * Runs only when the database file does not exist yet. Every statement uses "if not exists",
	 * so running this again over existing tables changes nothing.
	 */
	@Override public final void onCreate( final SQLiteDatabase db ) {
		// Create notification table
		db.execSQL( NotifsTable.DDL_CREATE	);

		// Create metrics table
		db.execSQL( StatsTable.DDL_CREATE );
        
        // Create registrations queues
        db.execSQL( RegistrationQueueTable.DDL_CREATE );
        
        // Create tag queue
        db.execSQL( TagQueueTable.DDL_CREATE );
	}

    /**
     * Upgrades the database to the given version. For now it simply drops and recreates all tables.
     *
     * @param db         The sqlite database
     * @param oldVersion The old version we are upgrading from
     * @param newVersion The new version we are upgrading to
     */
    @Override public final void onUpgrade( final SQLiteDatabase db, final int oldVersion, final int newVersion ) {

        new StringBuilder("Upgrading database from version ").append(oldVersion).append(" to ").append(newVersion)
                .append(", which will destroy all old data");
        Logger.logWarning();

        //Updating the Metrics Table
        Log.w("Log", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + StatsTable.TABLE_NAME);
        db.execSQL( StatsTable.DDL_CREATE );

        // Updating the Registration Queue Table
        Log.w("Log", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + RegistrationQueueTable.TABLE_NAME);
        db.execSQL( RegistrationQueueTable.DDL_CREATE );

        // Updating the Tag Queue Table
        Log.w("Log", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TagQueueTable.TABLE_NAME);
        db.execSQL( TagQueueTable.DDL_CREATE );

        // Drop the notifications table
        db.execSQL("DROP TABLE IF EXISTS " + NotifsTable.TABLE_NAME);

        // Must come after the notifs drop, because this call is the only place notifs is recreated
        // during an upgrade. The other tables already exist again, so their create statements do
        // nothing.
        onCreate( db );
    }
}
