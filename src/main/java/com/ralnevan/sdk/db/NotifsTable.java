package com.ralnevan.sdk.db;

/**
 * Class that defines the table descriptor for the local database's notification table.
 */
public final class NotifsTable {

    public NotifsTable() {}

    /**
     * No Provider URI maps to this table. Only DatabaseHelper creates and drops it.
     */
    public static final String TABLE_NAME      = "notifs";             // Name of the table being created.

    // Columns: _id, actionData, actionLabel, actionType, content, date,
    // subject, ruleLat, ruleLon, mid, expirationDate

    private static final String COL_ID          = "_id";                // Column for the auto-increment primary key
    private static final String COL_ACTION_DATA = "actionData";         // Column for the notification action data
    private static final String COL_ACTION_LABEL= "actionLabel";        // Column for the notification action label
    private static final String COL_ACTION_TYPE = "actionType";         // Column for the notification action type
    private static final String COL_CONTENT     = "content";            // Column for the notification content
    private static final String COL_DATE        = "date";               // Column for the notification creation date
    private static final String COL_SUBJECT     = "subject";            // Column for the notification subject
    private static final String COL_RULE_LAT    = "ruleLat";            // Column for the notification rule latitude
    private static final String COL_RULE_LON    = "ruleLon";            // Column for the notification rule longitude
    /**
     * mid is required and unique, so inserting a second row with the same mid fails.
     */
    private static final String COL_ENTITY_ID   = "mid";                // Column for the notification entity id
    private static final String COL_EXPIRY_DATE = "expirationDate";     // Column for the notification expiry date.

    /**
     * Every column except _id is text, including coordinates and dates. "if not exists" makes
     * repeated runs harmless.
     */
    static final String DDL_CREATE =
        "create table if not exists " + TABLE_NAME + " (" +
        COL_ID + " integer primary key autoincrement, " +
        COL_ACTION_DATA + " text, " +
        COL_ACTION_LABEL + " text, " +
        COL_ACTION_TYPE + " text, " +
        COL_CONTENT + " text," +
        COL_DATE + " text, " +
        COL_SUBJECT + " text, " +
        COL_RULE_LAT + " text, " +
        COL_RULE_LON + " text, " +
        COL_ENTITY_ID + " text unique not null," +
        COL_EXPIRY_DATE + " text" +
        ");";
}
