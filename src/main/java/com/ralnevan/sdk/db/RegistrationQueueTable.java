package com.ralnevan.sdk.db;

/**
 * Class that defines the table descriptor for the local 
 * database's registration table.
 */
public final class RegistrationQueueTable {

	/**
	 * The name of this table
	 */
	public static final String TABLE_NAME = "RegistrationQueue";

    /**
     * The column definitions for this table
     */
    public static final String COL_ID 			= "_id";           
    /**
     * Not null, so enqueue with a null task fails and Provider throws SQLException.
     */
    public static final String COL_TASK 		= "task"; 
    /**
     * May be null.
     */
    public static final String COL_EXTRA 		= "extra"; 

    /**
     * The script used to create this table
     */
    public static final String DDL_CREATE =
    		"create table if not exists " + TABLE_NAME + " (" + COL_ID + " integer primary key autoincrement , "
            + COL_TASK + " text not null, " + COL_EXTRA + " text );";
            
	/*-------------------------------------
	 * 	PUBLIC CONSTRUCTOR(S)
	 *------------------------------------*/
	
	/**
	 * A default constructor to create an empty instance
	 */
	public RegistrationQueueTable() {
		// An empty body
	}
}
