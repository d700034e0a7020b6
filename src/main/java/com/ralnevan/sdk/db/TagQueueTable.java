package com.ralnevan.sdk.db;

/**
 * Class that defines the table descriptor for the local 
 * database's tag queue table.
 */
public final class TagQueueTable {

	/**
	 * The name of this table
	 */
	public static final String TABLE_NAME = "TagQueue";

    /**
     * The column definitions for this table
     */
    public static final String COL_ID 			= "_id";           
    /**
     * BaseQueue uses the RegistrationQueueTable column names for this table too, so these names
     * must stay equal to those. task is not null.
     */
    public static final String COL_TASK 		= "task"; 
    public static final String COL_EXTRA 		= "extra"; 

    /**
     * The script used to create this table
     */
    public static final String DDL_CREATE =
    		"create table if not exists " + TABLE_NAME + " (" + COL_ID + " integer primary key autoincrement , "
            + COL_TASK + " text not null, " + COL_EXTRA + " text );";

	/**
	 * A default constructor to create an empty instance
	 */
	public TagQueueTable() {
		// An empty body
	}
}
