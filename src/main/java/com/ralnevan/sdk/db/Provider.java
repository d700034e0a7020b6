/*
 * Serves the SDK's SQLite tables to ContentResolver callers. A UriMatcher maps the metrics, tags
 * and registrations paths, all under the package-derived authority from ProviderUris, to the
 * stats, tag queue and registration queue tables. Each operation first resolves its table from the
 * Uri and then opens the database lazily through openDatabase. If the database cannot be opened,
 * delete and update return 0 and query and insert return null instead of throwing. Changes call
 * notifyChange so that cursors registered by query can refresh. The metrics/# path is recognised
 * only by getType; the other operations throw UnsupportedOperationException for it.
 */
package com.ralnevan.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ralnevan.sdk.c.Logger;

import java.util.Arrays;

/**
 * <p>The proxy that encapsulates access to the data our app maintains. Clients access this class
 * through a ContentResolver.</p>
 *
 * @see ContentProvider
 */
public class Provider extends ContentProvider {

    /**
     * Codes returned by uriMatcher.match. Only the fact that they are distinct matters, and they
     * are used only inside this class.
     */
    private static final int TAGS = 200;
    private static final int REGISTRATIONS = 300;
    private static final int METRICS = 100;
    private static final int METRICS_ID = 101;

    /**
     * This matcher is static but is rebuilt on every onCreate. Every operation reads it, so none
     * of them can run before onCreate has assigned it.
     */
    private static UriMatcher uriMatcher;

    private ProviderUris uris;
    private DatabaseHelper dbHelper;

    /**
     * Builds the authority-specific matcher and the helper. The helper constructor does not open
     * the database, so dbHelper is non-null here and onCreate reports success even if the database
     * later fails to open.
     */
    @Override public boolean onCreate() {
        uris = new ProviderUris(getContext());

        uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );
        uriMatcher.addURI( uris.authority, "metrics", METRICS );
        uriMatcher.addURI( uris.authority, "metrics/#", METRICS_ID );
        uriMatcher.addURI( uris.authority, "tags", TAGS );
        uriMatcher.addURI( uris.authority, "registrations", REGISTRATIONS );

        dbHelper = new DatabaseHelper( getContext() );
        return dbHelper != null;
    }

    /**
     * Returns null when the helper is null or when getWritableDatabase throws, for example because
     * creating or upgrading the tables failed. Callers treat null as "no data" rather than as an
     * error.
     */
    private static SQLiteDatabase openDatabase( final DatabaseHelper helper ) {
        SQLiteDatabase database = null;

        if( helper != null ) {
            try {
                database = helper.getWritableDatabase();
            }
            catch( Exception e ) {
                Logger.logNoData();
            }
        }

        return database;
    }

    /**
     * The selection and its arguments go straight to SQLite, so a null selection empties the whole
     * table; clear methods in the queue and stats stores rely on this. Observers are notified on
     * the request Uri.
     */
    @Override public int delete( final Uri uri, final String selection, final String[] selectionArgs ) {
        String table;
        switch( uriMatcher.match( uri ) ) {
            case METRICS:
                table = StatsTable.TABLE_NAME;
                break;
            case TAGS:
                table = TagQueueTable.TABLE_NAME;
                break;
            case REGISTRATIONS:
                table = RegistrationQueueTable.TABLE_NAME;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        SQLiteDatabase database = openDatabase( dbHelper );
        int recordsAffected = 0;
        if( database != null ) {        // Need to insure DB access is successful.
            recordsAffected = database.delete(table, selection, selectionArgs);
            // notify cursors to refresh themselves
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return recordsAffected;
    }

    @Override public String getType(final Uri uri) {
        String type;
        switch( uriMatcher.match( uri ) ) {
            case METRICS:
                type = "vnd.ralnevan.cursor.dir/" + StatsTable.TABLE_NAME;
                break;
            case METRICS_ID:
                type = "vnd.ralnevan.cursor.item/" + StatsTable.TABLE_NAME;
                break;
            case TAGS:
                type = "vnd.ralnevan.cursor.dir/tags";
                break;
            case REGISTRATIONS:
                type = "vnd.ralnevan.cursor.dir/registrations";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return type;
    }

    /**
     * The Uri is matched before the database is opened. When the database is unavailable, the
     * switch never runs: even an unknown Uri then returns null instead of throwing.
     */
    @Override public Uri insert( final Uri uri, final ContentValues initialValues ) {
        new StringBuilder("insert(uri=").append(uri).append(", values=").append(initialValues.toString()).append(")");
        Logger.logStart();

        int match = uriMatcher.match( uri );
        SQLiteDatabase database = openDatabase( dbHelper );
        Uri newUri = null;
        if( database != null ) {
            long rowId;
            Uri tableUri;

            switch( match ) {
                case METRICS:
                    rowId = database.insert( StatsTable.TABLE_NAME, null, initialValues );
                    tableUri = uris.metricsUri();
                    break;
                case TAGS:
                    rowId = database.insert( TagQueueTable.TABLE_NAME, null, initialValues );
                    tableUri = uris.tagsUri();
                    break;
                case REGISTRATIONS:
                    rowId = database.insert( RegistrationQueueTable.TABLE_NAME, null, initialValues );
                    tableUri = uris.registrationsUri();
                    break;
                default:
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

            // SQLiteDatabase.insert returns -1 on failure, and autoincrement ids start at 1, so a
            // positive id means success. For example, a registration row with no task violates
            // "not null", gives -1, and becomes an SQLException for the caller.
            if( rowId > 0 ) {
                // Builds the new row's Uri, for example .../registrations/7, and notifies on that
                // item Uri rather than on the table Uri.
                newUri = ContentUris.withAppendedId(tableUri, rowId);

                // notify cursors to refresh themselves
                getContext().getContentResolver().notifyChange(newUri, null);
            }
            else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        }

        return newUri;
    }

    /**
     * The selection is passed through unchanged, which lets callers such as BaseQueue use
     * subqueries like "_id = (select min(_id) ...)". Grouping and having are always null.
     */
    @Override public Cursor query( Uri uri, String[] proj, String select, String[] selectArgs, String sort ) {
        new StringBuilder("query(uri=").append(uri).append(", proj=").append(Arrays.toString(proj)).append(")");
        Logger.logStart();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch( uriMatcher.match( uri ) ) {
            case METRICS:
                qb.setTables( StatsTable.TABLE_NAME );
                break;
            case TAGS:
                qb.setTables( TagQueueTable.TABLE_NAME );
                break;
            case REGISTRATIONS:
                qb.setTables( RegistrationQueueTable.TABLE_NAME );
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        Cursor cursor = null;             // return value for query
        SQLiteDatabase database = openDatabase( dbHelper );
        if( database != null ) {
            cursor = qb.query( database, proj, select, selectArgs, null, null, sort );

            // Notifies our content resolver that the URI returned with query needs to notify its listeners of changes.
            cursor.setNotificationUri( getContext().getContentResolver(), uri );
        }

        return cursor;
    }

    /**
     * Updates work like delete: the selection is passed straight through, a null selection updates
     * every row, and notification goes out on the request Uri.
     */
    @Override public int update( final Uri uri, final ContentValues values, final String select, final String[] selectArgs ) {
        new StringBuilder("update(uri=").append(uri).append(", values=").append(values.toString()).append(")");
        Logger.logStart();

        String table;
        switch( uriMatcher.match( uri ) ) {
            case METRICS:
                table = StatsTable.TABLE_NAME;
                break;
            case TAGS:
                table = TagQueueTable.TABLE_NAME;
                break;
            case REGISTRATIONS:
                table = RegistrationQueueTable.TABLE_NAME;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        SQLiteDatabase database = openDatabase( dbHelper );
        int numRowsUpdated = 0;
        if( database != null ) {
            numRowsUpdated = database.update(table, values, select, selectArgs);

            // notify a listening ContentObserver object that there's been a change.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return numRowsUpdated;
    }
}
